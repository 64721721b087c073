package com.le.audio;

/**
 * The capture format AudioRecorder settled on, read by the AAC encoder and the frame timing.
 * sampleRate is in Hz, bufferSize and maxInputSize in bytes.
 */
public final class AudioConfig {
    public int sampleRate;
    public int channelConfig;
    public int audioFormat;
    public int bufferSize;
    public int maxInputSize;
}
