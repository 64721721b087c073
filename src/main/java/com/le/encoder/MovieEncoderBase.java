/*
 * Base for encoders that run on their own Looper thread: public methods called from other threads
 * post numbered messages to an EncoderHandler, which calls the abstract hooks on that thread.
 * startRecording2 spawns the thread, blocks on lock until run() has built the handler, then posts
 * the start message; stopRecording posts teardown and quit, then polls until run() clears
 * threadRunning. lock guards threadRunning, ready and handler creation, while timestamps uses its
 * own monitor because the encoder thread fills it and other callers drain it.
 */
package com.le.encoder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.Message;

import com.le.audio.AudioConfig;
import com.le.audio.AudioRecorder;
import com.le.encoder.texture.EncoderCore;
import com.le.utils.common.Logger;
import com.le.utils.gles.EglObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public abstract class MovieEncoderBase implements Runnable {
    private final Object lock;
    protected EncoderCore encoderCore;
    protected boolean paused;
    /**
     * Time base for frame offsets; -1 means the next frame becomes the new origin.
     */
    protected long startTime;
    /**
     * Volatile because callers on other threads read it without holding lock, while run() sets and
     * clears it.
     */
    private volatile EncoderHandler handler;
    protected EncodeConfig config;
    private boolean threadRunning;
    private boolean ready;
    protected long encoderHandle;
    private ArrayList<StatusListener> listeners;
    /**
     * Queue of per-frame offsets in milliseconds, filled by onFrame and drained by takeTimestamp.
     */
    protected  LinkedList<Long> timestamps;
    protected AudioRecorder audioSource;
    protected boolean audioReady;
    protected AudioConfig audioConfig;
    private boolean stopRequested;
    /**
     * Running audio presentation time built up by writeAudio.
     */
    protected long audioTimestamp;
    /**
     * True when outputFile or audioStream is set; start then needs audio, and frames are dropped
     * until it is ready.
     */
    protected boolean useMuxer;
    ReadyListener surfaceListener;

    public MovieEncoderBase() {
        this.encoderCore = null;
        this.startTime = -1L;
        this.encoderHandle = 0L;
        this.lock = new Object();
        this.listeners = new ArrayList();
        this.audioReady = false;
        this.stopRequested = false;
        this.surfaceListener = null;
    }

    private synchronized boolean isStopRequested() {
        return this.stopRequested;
    }

    protected abstract void onStart();

    protected abstract void setSampleRate(int value);

    protected final void addTimestamp(long timestamp) {
        // timestamps is created by startRecording2, so this may only run after it.
        synchronized(this.timestamps) {
            this.timestamps.add(Long.valueOf(timestamp));
        }
    }

    protected abstract void onBitmapReceived(Bitmap bitmap);

    public final void onTextureFrame(SurfaceTexture st, long timestamp) {
        synchronized(this.lock) {
            // Frames arriving before run() has created the handler are dropped.
            if(!this.ready) {
                return;
            }
        }

        // A fresh matrix per frame, because the message carries it to the encoder thread after
        // this call returns.
        float[] mSTMatrix = new float[16];
        st.getTransformMatrix(mSTMatrix);
        if(timestamp == 0L) {
            Logger.warn("MovieEncoderBase", "HEY: got SurfaceTexture with timestamp of zero");
        } else {
            if(this.handler != null) {
                // Message args are ints, so the 64-bit time travels as two halves that
                // EncoderHandler joins again.
                int high = (int)(timestamp >> 32);
                int low = (int)timestamp;
                this.handler.sendMessage(this.handler.obtainMessage(2, high, low, mSTMatrix));
            }

        }
    }

    public final void addListener(StatusListener listener) {
        this.listeners.add(listener);
    }

    public final void startRecording2(EncodeConfig config) {
        Logger.info("MovieEncoderBase", "Encoder: startRecording()");
        synchronized(this.lock) {
            // Only one encoder thread may run at a time; a second call while it runs does nothing.
            if(this.threadRunning) {
                Logger.warn("MovieEncoderBase", "Encoder thread already running");
                return;
            }

            this.config = config;
            this.audioTimestamp = 0L;
            // After a stop request startTime is kept, so offsets carry on from the earlier origin;
            // otherwise it is reset and the first frame starts at 0.
            if(this.isStopRequested()) {
                this.setStopRequested(false);
            } else {
                this.startTime = -1L;
            }

            this.timestamps = new LinkedList();
            this.audioSource = null;
            this.audioConfig = null;
            // Example: a stream-only config with no audio stream gives useMuxer false, so no
            // AudioRecorder is used.
            if(config.outputFile == null && config.audioStream == null) {
                this.useMuxer = false;
            } else {
                this.useMuxer = true;
            }

            this.threadRunning = true;
            (new Thread(this, "MovieEncoderBase")).start();

            // Waits until run() has created the handler; interrupts are swallowed and the wait
            // repeats.
            while(!this.ready) {
                try {
                    this.lock.wait();
                } catch (InterruptedException ignored) {
                    ;
                }
            }
        }

        // Posted outside lock; the start work itself runs on the encoder thread.
        if(this.handler != null) {
            EncoderHandler h = this.handler;
            Message message = this.handler.obtainMessage(0, config);
            h.sendMessage(message);
        }

    }

    protected abstract void onSharedContextUpdated(EglObject sharedContext);

    protected abstract void onStartEncoding(EglObject sharedContext, int width, int height, int bitrate, AudioConfig audioConfig, File outputFile, FileOutputStream videoStream, FileOutputStream audioStream);

    protected abstract void onEnabledChanged(boolean enabled);

    public final void writeAudio(byte[] data, int size, long timestamp) {
        if(!this.paused && this.audioReady) {
            // The argument is added to the running total, e.g. two chunks of 23000 give times
            // 23000 then 46000; encoderCore must already exist.
            this.audioTimestamp += timestamp;
            this.encoderCore.queueAudio(data, size, this.audioTimestamp);
        }

    }

    protected abstract void onFrame(float[] transformMatrix, long timestamp);

    protected abstract void onStop();

    public abstract void setBufferSize(int size);

    public final void updateSharedContext(EglObject sharedContext) {
        if(this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(4, sharedContext));
        }

    }

    public final synchronized void setStopRequested(boolean isStopRequested) {
        this.stopRequested = isStopRequested;
    }

    protected abstract void onFrameAvailable();

    public final void setTextureId(int textureId) {
        synchronized(this.lock) {
            if(!this.ready) {
                return;
            }
        }

        if(this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(3, textureId, 0, null));
        }

    }

    public final void stopRecording() {
        if(this.handler != null) {
            // Code 1 releases the core, code 5 then quits the loop; the queue keeps this order.
            this.handler.sendMessage(this.handler.obtainMessage(1));
            this.handler.sendMessage(this.handler.obtainMessage(5));
        }

        // Blocks the caller, checking every 100 ms, until run() has left the loop.
        while(this.isRunning()) {
            try {
                Thread.sleep(100L);
            } catch (Exception ignored) {
                ;
            }
        }

    }

    protected final void notifyListeners(int status) {
        // Status codes seen here: 1001 audio init failed, 1002 released, 1003 start failed, 2000
        // plus n for code 10, 10000 started.
        for (StatusListener listener : this.listeners) {
            listener.onStatus(status);
        }

    }

    public final boolean isRunning() {
        synchronized(this.lock) {
            return this.threadRunning;
        }
    }

    public final void signalFrame() {
        synchronized(this.lock) {
            if(!this.ready) {
                return;
            }
        }

        if(this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(12));
        }

    }

    public final void notifyReleased() {
        this.notifyListeners(1002);
    }

    public final void requestKeyFrame() {
        if(this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(10, Integer.valueOf(1)));
        }

    }

    protected final long getAudioTimestamp() {
        return this.audioTimestamp;
    }

    public final long takeTimestamp() {
        synchronized(this.timestamps) {
            // LinkedList.remove throws NoSuchElementException when no frame offset is queued.
            return this.timestamps.remove().longValue();
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    protected final void handleStopRecording() {
        Logger.debug("MovieEncoderBase", "handleStopRecording");
        // Audio stops before the core is released, so no more writeAudio reaches a released codec.
        if(this.audioSource != null) {
            this.audioSource.stopRecord();
            this.audioSource = null;
        }

        if(this.encoderCore != null) {
            this.encoderCore.release();
            this.encoderCore = null;
        }

        // The onStart hook runs last, after the codecs are gone; TextureMovieEncoder uses it to
        // free its GL objects.
        this.onStart();
    }

    public final long getEncoderHandle() {
        return this.encoderHandle;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the handler is built so the handler binds to this
        // thread's queue.
        Looper.prepare();
        synchronized(this.lock) {
            this.handler = new EncoderHandler(this);
            this.ready = true;
            // Wakes the wait loop in startRecording2.
            this.lock.notify();
        }

        // Blocks here handling messages until code 5 quits the loop.
        Looper.loop();
        Logger.info("MovieEncoderBase", "Encoder thread exiting");
        synchronized(this.lock) {
            // Resetting under lock lets isRunning return false and makes later posts see a null
            // handler.
            this.threadRunning = false;
            this.ready = false;
            this.handler = null;
        }
    }
}
