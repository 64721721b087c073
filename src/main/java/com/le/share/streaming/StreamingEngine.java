package com.le.share.streaming;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;

import com.le.audio.AudioCallback;
import com.le.share.streaming.rtmp.H264Packetizer;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.utils.common.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The sources of one RTMP stream. While streaming, the video source's callback (the encoder)
 * writes its H.264 into a pipe, framed as start code, time, size and NAL unit; an H264Packetizer
 * reads the pipe and hands the parameter sets and frames to the publisher. The audio source
 * records the microphone, encodes it to AAC and hands the frames to the publisher.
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
	private final AudioConfig audioConfig;
	private Microphone microphone;
	private H264Packetizer packetizer;
	private FileOutputStream encoderOutput;

	StreamingEngine(RtmpPublisher publisher, boolean video, boolean audio, AudioConfig audioConfig) {
		this.publisher = publisher;
		this.audioConfig = audioConfig;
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
	 * Starts the microphone and opens the pipe from the encoder to the publisher.
	 */
	public synchronized void start() throws IOException {
		if (audioSource != null && audioSource.started && microphone == null) {
			microphone = new Microphone();
			microphone.start();
		}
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
	 * Stops the microphone and the encoder's stream, and closes the pipe.
	 */
	public synchronized void stop() {
		if (microphone != null) {
			microphone.running = false;
			microphone = null;
		}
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

	/**
	 * The audio source: 16-bit mono PCM from the microphone, encoded to AAC at the configured rate
	 * and bitrate; the publisher's audio opens with the first frame, and each frame is sent with
	 * its time in milliseconds since the source started.
	 */
	private final class Microphone extends Thread {
		volatile boolean running = true;

		@Override
		public void run() {
			int rate = audioConfig.sampleRate;
			int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
			AudioRecord record = null;
			MediaCodec codec = null;
			try {
				record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, 1);
				format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				format.setInteger(MediaFormat.KEY_BIT_RATE, audioConfig.bitrate);
				codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
				codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				codec.start();
				record.startRecording();
				boolean opened = false;
				byte[] pcm = new byte[size];
				long samples = 0;
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				while (running) {
					int read = record.read(pcm, 0, pcm.length);
					int in = read > 0 ? codec.dequeueInputBuffer(10000) : -1;
					if (in >= 0) {
						ByteBuffer input = codec.getInputBuffer(in);
						read = Math.min(read, input.remaining());
						input.put(pcm, 0, read);
						codec.queueInputBuffer(in, 0, read, samples * 1000000L / rate, 0);
						samples += read / 2;
					}
					for (int out; (out = codec.dequeueOutputBuffer(info, 0)) >= 0; codec.releaseOutputBuffer(out, false)) {
						if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
							byte[] frame = new byte[info.size];
							ByteBuffer output = codec.getOutputBuffer(out);
							output.position(info.offset);
							output.get(frame);
							if (!opened) {
								publisher.startAudio(rate, 1);
								opened = true;
							}
							publisher.sendAudio(frame, frame.length, (int) (info.presentationTimeUs / 1000));
						}
					}
				}
			} catch (Exception e) {
				Logger.error("StreamingEngine", "microphone: " + e);
			} finally {
				if (record != null) {
					record.release();
				}
				if (codec != null) {
					codec.release();
				}
			}
		}
	}
}
