package com.le.share.streaming.rtmp;

/**
 * Bytes and video frames sent since the last reset, with the time (ms) of the last of each.
 */
final class SendStats {
    private long bytes;
    private int frames;
    private int lastTimestamp;
    private int lastVideoTimestamp;

    synchronized void reset() {
        bytes = 0;
        frames = 0;
        lastTimestamp = 0;
        lastVideoTimestamp = 0;
    }

    synchronized void recordSent(int size, int timestamp) {
        bytes += size;
        lastTimestamp = timestamp;
    }

    synchronized void recordVideoFrame(int timestamp) {
        frames++;
        lastVideoTimestamp = timestamp;
    }
}
