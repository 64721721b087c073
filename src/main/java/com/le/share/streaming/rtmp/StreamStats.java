package com.le.share.streaming.rtmp;

/**
 * Counters of one heartbeat interval: frames and bytes uploaded, frames and bytes dropped by
 * queue purges, and the number of purges ("brakes").
 */
final class StreamStats {
    private int frames;
    private int uploadBytes;
    private int lostFrames;
    private int lostBytes;
    private int brakes;
    private int queueLength;

    synchronized void reset() {
        frames = 0;
        uploadBytes = 0;
        lostFrames = 0;
        lostBytes = 0;
        brakes = 0;
        queueLength = 0;
    }

    synchronized void addFrames(int count) {
        frames += count;
    }

    synchronized void addBytes(int size) {
        uploadBytes += size;
    }

    synchronized void addDroppedFrames(int count) {
        lostFrames += count;
    }

    synchronized void addDroppedBytes(int size) {
        lostBytes += size;
    }

    /**
     * Length of the queue being purged.
     */
    synchronized void setQueueLength(int length) {
        queueLength = length;
    }

    /**
     * Ends a purge.
     */
    synchronized void finishDrop() {
        brakes++;
    }

    synchronized int getFrameCount() {
        return frames;
    }

    synchronized int getUploadBytes() {
        return uploadBytes;
    }

    synchronized int getLostFrames() {
        return lostFrames;
    }

    synchronized int getLostBytes() {
        return lostBytes;
    }

    synchronized int getBrakeRate() {
        return brakes;
    }
}
