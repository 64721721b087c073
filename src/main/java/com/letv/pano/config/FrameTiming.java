/*
 * Holds frame timing state: last timestamp, a pending frame of -1, and a retry limit defaulting to
 * 10.
 */
package com.letv.pano.config;

/**
 * 帧定时
 */
public class FrameTiming {
    private long lastTimestamp = 0;
    private long pendingFrame = -1;
    private int maxRetries = 10;

    public FrameTiming() {
    }

    public FrameTiming(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
