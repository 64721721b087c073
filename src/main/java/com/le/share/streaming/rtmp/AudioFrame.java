package com.le.share.streaming.rtmp;

/**
 * A queued AAC frame.
 */
final class AudioFrame extends MediaFrame {
    AudioFrame(RtmpPublisher publisher, byte[] data, int size, int timestamp) {
        super(data, size, timestamp);
    }
}
