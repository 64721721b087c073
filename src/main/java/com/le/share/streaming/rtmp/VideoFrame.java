package com.le.share.streaming.rtmp;

/**
 * A queued H.264 frame.
 */
final class VideoFrame extends MediaFrame {
    final boolean keyFrame;

    VideoFrame(RtmpPublisher publisher, byte[] data, int size, boolean keyFrame, int timestamp) {
        super(data, size, timestamp);
        this.keyFrame = keyFrame;
    }
}
