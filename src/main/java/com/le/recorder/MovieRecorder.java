/*
 * Adapter that starts a MovieEncoderBase from audio callbacks and forwards frame and stop events
 * to it. setDumpStream starts recording to the given stream, onReady hooks the encoder's
 * SurfaceTexture and hands a Surface for it to the SurfaceListener, and each frame-available
 * callback becomes signalFrame.
 */
package com.le.recorder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.le.audio.AudioCallback;
import com.le.encoder.EncodeConfig;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.ReadyListener;

import java.io.FileOutputStream;

public final class MovieRecorder implements SurfaceTexture.OnFrameAvailableListener,
		AudioCallback, ReadyListener {
	private int bitrate;
	private int width;
	private int height;
	private MovieEncoderBase encoder;
	private SurfaceListener listener;

	@Override
	public final void onReady() {
		// Relies on the encoder returning a SurfaceTexture; the base class returns null.
		encoder.getSurfaceTexture().setOnFrameAvailableListener(this);
		if (listener != null) {
			listener.onSurfaceReady(new Surface(encoder.getSurfaceTexture()));
		}
	}

	@Override
	public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
		encoder.signalFrame();
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
		// Blocks until the encoder thread has exited.
		encoder.stopRecording();
	}

	public final long getTimestamp() {
		// Throws NoSuchElementException when no frame offset is queued.
		return encoder.takeTimestamp();
	}

	@Override
	public final void setBufferSize(int size) {
	}

	@Override
	public final void setSampleRate(int sampleRate) {
		// Forwarded value ends up as the video bitrate through setBufferSize.
		encoder.setBufferSize(sampleRate);
	}

	@Override
	public final void setDumpStream(FileOutputStream outputStream) {
		// No audio stream and no shared context, so useMuxer is false and the start blocks until
		// the encoder thread is ready.
		encoder.startRecording2(new EncodeConfig(outputStream, null, width,
				height, bitrate, null));

	}
}
