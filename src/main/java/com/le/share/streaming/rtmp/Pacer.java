package com.le.share.streaming.rtmp;

import android.os.SystemClock;

/**
 * Paces a stream worker from the moment it was reset.
 */
final class Pacer {
    private long startTime;

    void reset() {
        startTime = SystemClock.elapsedRealtime();
    }
}
