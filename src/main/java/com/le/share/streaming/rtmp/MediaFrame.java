package com.le.share.streaming.rtmp;

import java.util.Arrays;

/**
 * A frame waiting in a publisher queue. It keeps its own copy of the data, as senders reuse
 * their buffers.
 */
class MediaFrame {
    final byte[] data;
    final int size;
    final int timestamp;

    MediaFrame(byte[] data, int size, int timestamp) {
        this.data = Arrays.copyOf(data, size);
        this.size = size;
        this.timestamp = timestamp;
    }
}
