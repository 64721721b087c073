/*
 * Captures PCM audio and feeds it to a MovieEncoderBase. A lazily created single instance must run
 * initAudioRecord before startRecord, because bufferSize and audioInfo set there size the read
 * buffers and time each frame. startRecord launches RecordThread, which starts capture, and
 * EncodeThread, which keeps reading buffers into the encoder while the shared volatile recording
 * flag stays true. stopRecord clears the flag, waits for EncodeThread, then stops and releases the
 * AudioRecord. With dumpEnabled set, raw PCM is also written to a file.
 */
package com.le.audio;

import android.media.AudioRecord;

import com.le.encoder.MovieEncoderBase;
import com.le.utils.common.Logger;
import com.le.utils.gles.GlUtils;

import java.io.FileOutputStream;

public final class AudioRecorder implements Thread.UncaughtExceptionHandler {
    private static AudioRecorder instance = null;
    static boolean dumpEnabled = false;
    private static int[] sampleRates = new int[]{8000, 11025, 22050, 44100};
    private static short[] channelConfigs = new short[]{(short) 2};
    private static short[] audioFormats = new short[]{(short) 16};
    int bufferSize;
    AudioRecord audioRecord;
    AudioConfig audioInfo;
    MovieEncoderBase encoder;
    /**
     * Volatile so that EncodeThread sees the change made by stopRecord on another thread.
     */
    volatile boolean recording = false;
    FileOutputStream dumpStream;
    long lastTimestamp;
    private EncodeThread encodeThread;
    private RecordThread recordThread;
    private int sampleRate;

    /**
     * Returns microseconds: with bufferSize 4096, sampleRate 44100, audioFormat 16 and
     * channelConfig 2, 4096 * 1000000 / 44100 = 92879, then halved by the channel check to 46439.
     * The long casts keep the product from overflowing int.
     */
    public static long computeFrameDuration(int bufferSize, AudioConfig audioConfig) {
        long micros = (((long) bufferSize) * 1000000) / ((long) audioConfig.sampleRate);
        if (audioConfig.audioFormat == 12) {
            micros /= 2;
        }
        if (audioConfig.channelConfig == 2) {
            return micros / 2;
        }
        return micros;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Sample rate is fixed at 44100. Each channel and format pair is tried in turn, skipping a -2
     * minimum buffer size, and a recorder is kept only if its state is 1 (initialized). Otherwise
     * it is released, and exceptions are logged before the next pair is tried. Returns null when
     * all pairs fail.
     */
    private AudioRecord createAudioRecord() {
        this.sampleRate = 44100;
        // audioInfo is created before any attempt, so it is non-null even when this returns null.
        this.audioInfo = new AudioConfig();
        for (short channelConfig : channelConfigs) {
            for (short audioFormat : audioFormats) {
                try {
                    this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, audioFormat, channelConfig);
                    if (this.bufferSize != -2) {
                        AudioRecord recorder = new AudioRecord(0, this.sampleRate, audioFormat, channelConfig, this.bufferSize);
                        if (recorder.getState() == 1) {
                            this.audioInfo.sampleRate = this.sampleRate;
                            this.audioInfo.channelConfig = channelConfig;
                            this.audioInfo.audioFormat = audioFormat;
                            this.audioInfo.bufferSize = this.bufferSize;
                            return recorder;
                        }
                        recorder.release();
                    }
                } catch (Exception e) {
                    Logger.debug("AUDIO", Integer.valueOf(this.sampleRate) + "Exception, keep trying." + e);
                }
            }
        }
        return null;
    }

    public final int startRecord(MovieEncoderBase straightEncoderWrapper) {
        Logger.debug("AudioRecorder", "startRecord!");
        // A missing recorder is only logged; startRecord still proceeds, and EncodeThread then
        // produces silence.
        if (this.audioRecord == null) {
            Logger.error("AudioRecorder", "AudioRecord initialise failed");
        }
        this.encoder = straightEncoderWrapper;
        if (dumpEnabled) {
            this.dumpStream = GlUtils.openOutputStream("/sdcard/dumpAudio.pcm");
        }
        // Set before the threads start: the encode loop runs only while it is set.
        this.recording = true;
        this.recordThread = new RecordThread(this);
        this.recordThread.start();
        this.encodeThread = new EncodeThread(this);
        // The handler is set only on the encode thread, and an exception escaping it calls
        // notifyReleased on the encoder.
        this.encodeThread.setUncaughtExceptionHandler(this);
        this.encodeThread.start();
        return 0;
    }

    public final AudioConfig getAudioInfo() {
        return this.audioInfo;
    }

    /**
     * Always returns true. On failure it fills in fallback values (44100, 2, 16, 4096) so
     * EncodeThread can still allocate buffers and compute durations.
     */
    public final boolean initAudioRecord() {
        this.audioRecord = createAudioRecord();
        if (this.audioRecord == null) {
            Logger.error("AudioRecorder", "AudioRecord initialise failed");
            this.audioInfo.sampleRate = 44100;
            this.audioInfo.channelConfig = 2;
            this.audioInfo.audioFormat = 16;
            this.bufferSize = 4096;
            this.audioInfo.bufferSize = this.bufferSize;
        }
        return true;
    }

    public final int stopRecord() {
        Logger.info("TAG", "audio stopRecord!");
        // Clearing the flag ends the encode loop after its current pass.
        this.recording = false;
        if (this.encodeThread != null && this.encodeThread.isAlive()) {
            try {
                // Joining before stop and release keeps the loop from reading an AudioRecord that
                // has already been released. A failed join is ignored.
                this.encodeThread.join();
            } catch (Exception e) {
            }
        }
        if (this.audioRecord != null) {
            this.audioRecord.stop();
            this.audioRecord.release();
        }
        if (dumpEnabled) {
            GlUtils.closeStream(this.dumpStream);
        }
        return 0;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Logger.error("AudioRecorder", "Record Thread catch" + thread + " exception: " + th);
        // Assumes startRecord has set encoder.
        this.encoder.notifyReleased();
    }
}
