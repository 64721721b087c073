package com.le.share.streaming.rtmp;

import java.io.IOException;

/**
 * StreamSendThread
 * Worker that runs in its own thread with a pacer.
 */
public final class StreamSendThread extends StreamWorker implements Runnable {

    private Thread thread;
    private Pacer pacer;

    /**
     * Creates a new instance of the class.
     */
    public StreamSendThread() {
        super();
        // Each worker owns its own pacer, created once with the instance.
        pacer = new Pacer();
    }

    /**
     * Starts this thread.
     */
    @Override
    public final void start() {

        // Repeated start() calls are no-ops until stop() clears the thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }

    }

    /**
     * Stops this thread.
     */
    @Override
    public final void stop() {

        if (thread != null) {
            try {
                // The input is closed first to unblock a pending read. It must be non-null, so
                // setInput() has to come before stop().
                input.close();
            } catch (IOException e) {
            }
            thread.interrupt();
            try {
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
