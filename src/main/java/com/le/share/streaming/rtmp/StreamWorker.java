/*
 * Abstract base for workers that hold an input stream, a buffer size and a random seed fixed at
 * construction; subclasses supply start and stop.
 */
package com.le.share.streaming.rtmp;

import java.io.InputStream;
import java.util.Random;

/**
 * StreamWorker
 */
public abstract class StreamWorker {

    protected InputStream input = null;
    protected long seed = 0;

    protected int bufferSize = 0;

    public StreamWorker() {
        new Random().nextInt();
        seed = new Random().nextInt();
    }

    public abstract void start();

    public final void setInput(InputStream in) {
        input = in;
    }

    public abstract void stop();

    public final void setBufferSize(int sz) {
        bufferSize = sz;
    }
}
