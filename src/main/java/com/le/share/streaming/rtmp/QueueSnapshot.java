package com.le.share.streaming.rtmp;

/**
 * A queue's frame count, bytes and delay (ms) at the moment it was purged.
 */
final class QueueSnapshot {
    final int count;
    final long bytes;
    final int delay;

    QueueSnapshot(RtmpPublisher publisher, int count, long bytes, int delay) {
        this.count = count;
        this.bytes = bytes;
        this.delay = delay;
    }
}
