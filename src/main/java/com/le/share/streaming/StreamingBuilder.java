package com.le.share.streaming;

import android.content.Context;

import com.le.share.streaming.rtmp.RtmpPublisher;

/**
 * Builds the StreamingEngine of a publisher. Start each build with useDefaults(): the builder is
 * shared.
 */
public final class StreamingBuilder {
	private static final StreamingBuilder instance = new StreamingBuilder();
	private Context context;
	private RtmpPublisher publisher;
	private boolean video;
	private boolean audio;
	private AudioConfig audioConfig;

	public static StreamingBuilder getInstance() {
		return instance;
	}

	/**
	 * No context or publisher, no sources, audio at 44.1 kHz and 64 kbps.
	 */
	public StreamingBuilder useDefaults() {
		context = null;
		publisher = null;
		video = false;
		audio = false;
		audioConfig = new AudioConfig(44100, 64000);
		return this;
	}

	public StreamingBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public StreamingBuilder setPublisher(RtmpPublisher publisher) {
		this.publisher = publisher;
		return this;
	}

	public StreamingBuilder enableVideo() {
		video = true;
		return this;
	}

	public StreamingBuilder enableAudio() {
		audio = true;
		return this;
	}

	public StreamingBuilder setAudioConfig(AudioConfig audioConfig) {
		this.audioConfig = audioConfig;
		return this;
	}

	public StreamingEngine build() {
		return new StreamingEngine(publisher, video, audio, audioConfig);
	}
}
