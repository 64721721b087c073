package com.le.share.streaming;

import android.os.ParcelFileDescriptor;

import com.le.audio.AudioCallback;
import com.le.share.streaming.rtmp.H264Packetizer;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.utils.common.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The sources of one RTMP stream. While streaming, the video source's callback (the encoder)
 * writes its H.264 into a pipe, framed as start code, time, size and NAL unit; an H264Packetizer
 * reads the pipe and hands the parameter sets and frames to the publisher.
 */
public final class StreamingEngine {
	/**
	 * Mode of a source whose frames come from the encoder's stream; the publisher then takes their
	 * times from its timestamp source.
	 */
	public static final int MODE_ENCODER_STREAM = 2;
	// Any size but 0 makes the packetizer read framed units instead of length-prefixed ones.
	private static final int FRAMED = 1;

	public static final class Source {
		private final int mode;
		private AudioCallback callback;
		private boolean started;

		Source(int mode) {
			this.mode = mode;
		}

		public void start() {
			started = true;
		}

		public void setCallback(AudioCallback callback) {
			this.callback = callback;
		}

		public int getMode() {
			return mode;
		}
	}

	private final RtmpPublisher publisher;
	private final Source videoSource;
	private final Source audioSource;
	private H264Packetizer packetizer;
	private FileOutputStream encoderOutput;

	StreamingEngine(RtmpPublisher publisher, boolean video, boolean audio) {
		this.publisher = publisher;
		videoSource = video ? new Source(MODE_ENCODER_STREAM) : null;
		audioSource = audio ? new Source(0) : null;
	}

	public Source getVideoSource() {
		return videoSource;
	}

	public Source getAudioSource() {
		return audioSource;
	}

	/**
	 * Opens the pipe from the encoder to the publisher.
	 */
	public synchronized void start() throws IOException {
		if (packetizer != null || videoSource == null || !videoSource.started || videoSource.callback == null) {
			return;
		}
		ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
		packetizer = new H264Packetizer(publisher);
		packetizer.setBufferSize(FRAMED);
		packetizer.setInput(new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]));
		packetizer.start();
		encoderOutput = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
		videoSource.callback.setDumpStream(encoderOutput);
	}

	/**
	 * Stops the encoder's stream and closes the pipe.
	 */
	public synchronized void stop() {
		if (packetizer == null) {
			return;
		}
		videoSource.callback.onStop();
		try {
			encoderOutput.close();
		} catch (IOException e) {
			Logger.error("StreamingEngine", "close: " + e);
		}
		packetizer.stop();
		packetizer = null;
	}
}
