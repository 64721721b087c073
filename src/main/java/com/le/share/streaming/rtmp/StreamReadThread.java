package com.le.share.streaming.rtmp;

import java.io.IOException;

/**
 * Worker that runs in its own thread over the input stream.
 */

public final class StreamReadThread extends StreamWorker implements Runnable {

    /**
     * Each entry uses integer division: 760 / 8 gives 95.
     */
    private static final int[] packetSizes = {
            760 / 8,
            824 / 8,
            944 / 8,
            1072 / 8,
            1184 / 8,
            1272 / 8,
            1632 / 8,
            1952 / 8,
    };

    private Thread thread;

    private final int retryLimit;

    private int timeoutMs;


    /**
     * Creates a new instance of the class.
     */
    public StreamReadThread() {
        super();
        // Both limits are fixed at construction. retryLimit cannot change afterwards.
        retryLimit = 6;
        timeoutMs = 8000;
    }

    /**
     * Starts this thread.
     */
    @Override
    public final void start() {

        // Start the worker thread.
        if (thread == null) {
            // A second start() while a thread exists does nothing. After stop() a new thread can
            // be created.
            thread = new Thread(this);
            thread.start();
        }

    }

    @Override
    public final void stop() {

        // Stop the worker thread.
        if (thread != null) {
            // The input is closed before the interrupt so that a blocking read returns. setInput()
            // must have been called, or this throws NullPointerException.
            try {
                input.close();
            } catch (IOException e) {
            }
            thread.interrupt();
            try {
                // An interrupted join returns early, but the reference is cleared anyway, so the
                // old thread may still be running.
                thread.join();
            } catch (InterruptedException e) {
            }
            thread = null;
        }

    }

    @Override
    public final void run() {

    }


}
