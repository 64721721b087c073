package com.le.share.streaming;

/**
 * The audio of a stream: sample rate (Hz) and AAC bitrate (bps).
 */
public final class AudioConfig {
	public final int sampleRate;
	public final int bitrate;

	public AudioConfig(int sampleRate, int bitrate) {
		this.sampleRate = sampleRate;
		this.bitrate = bitrate;
	}
}
