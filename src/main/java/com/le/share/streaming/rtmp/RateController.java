package com.le.share.streaming.rtmp;

/**
 * Holds the publisher's streaming speed ratio (1 = real time).
 */
final class RateController {
    float speed = 1.0f;

    RateController(RtmpPublisher publisher) {
    }
}
