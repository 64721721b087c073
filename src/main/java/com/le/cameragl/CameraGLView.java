/*
 * Displays the camera preview through a CameraSurfaceRenderer and passes the rendered frames to a
 * TextureMovieEncoder for live output or recording. startLiveStream must come first, since it
 * creates the renderer and the CameraHandler that most other methods use. setEncodeSize and
 * setCameraPreviewSize must then come before startPreview. stopPreview pauses the GL thread,
 * queues the renderer's release on it and waits for it. Encoder statuses, the camera
 * SurfaceTexture and renderer draw errors are posted to the handler, so listeners run on the
 * handler's thread and not on the GL or encoder thread.
 */
package com.le.cameragl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.le.audio.AudioCallback;
import com.le.camera.CameraCallback;
import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.StatusListener;
import com.le.encoder.texture.TextureMovieEncoder;
import com.le.filter.gles.FilterType;
import com.le.gl.camera.SurfaceCreatedCallback;
import com.le.utils.common.FrameListener;
import com.le.utils.common.Logger;
import com.le.utils.gles.EglObject;

import java.io.FileOutputStream;

public final class CameraGLView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, AudioCallback, SurfaceCreatedCallback, StatusListener {
	static final String TAG = "CameraGLView";

	/**
	 * Passed to the renderer, which hands it to its FilterBridge; set by startLiveStream.
	 */
	String streamUrl;
	private boolean isLive = false;

	private EglObject eglContext = null;
	/**
	 * Receives encoder statuses through handler messages with what 0.
	 */
	StatusListener encoderListener = null;

	private int profileWidth;
	private int profileHeight;

	private boolean previewStarted;
	private int cameraWidth;
	private int cameraHeight;
	private int displayRotation;

	SurfaceCreatedCallback surfaceCreatedListener;
	/**
	 * Receives renderer draw errors through handler messages with what 6.
	 */
	CameraCallback callback = null;
	private MovieEncoderBase encoder = new TextureMovieEncoder();
	private boolean released = false;
	private boolean paused = false;
	private CameraHandler handler = null;
	FrameListener frameListener = null;
	CameraSurfaceRenderer renderer = null;
	/**
	 * While EncoderUtils reports disabled, the renderer's onDrawFrame skips its encoder-handle and
	 * buffer-state check and draws every frame.
	 */
	public static void initEncoder() {
		EncoderUtils.disable();
	}

	public CameraGLView(Context context) {
		super(context);
		EncoderUtils.clearPending();
	}

	public final void startPreview() throws Exception {
		// A second call only logs. The size checks mean setEncodeSize and setCameraPreviewSize
		// must run first, and both need startLiveStream to have created the renderer.
		if (previewStarted)
			Logger.error(TAG, "preview already started");
		else {
			Logger.info(TAG, "startPreview");
			if (profileWidth == 0 || profileHeight == 0)
				throw new Exception("Profile size must be set before startPreview!");
			if (cameraWidth == 0 || cameraHeight == 0)
				throw new Exception("Camera preview size must be set before startPreview!");
			// Resumes the GL thread, after which the renderer gets onSurfaceCreated and allocates
			// its textures.
			onResume();
			previewStarted = true;
		}
	}

	public final void stopPreview() {
		if (previewStarted) {
			onPause();
			renderer.enableEncoding();
			// Release must run on the GL thread that owns the textures and programs; awaitRelease
			// then blocks this thread for up to one second, waiting for release's notify.
			queueEvent(new ReleaseTask(this));
			renderer.awaitRelease();
			previewStarted = false;
		}
	}

	public final void startLiveStream(String streamUrl) {
		// These must be set before setRenderer starts the GL thread. GLSurfaceView accepts
		// setRenderer only once, so this method can run only once per view.
		setEGLContextClientVersion(2);
		setPreserveEGLContextOnPause(false);

		isLive = true;
		// Created on the calling thread, so its messages are handled on that thread's Looper.
		handler = new CameraHandler(this);
		Logger.info(TAG, "mIsVideoLive " + isLive);
		previewStarted = false;
		this.streamUrl = streamUrl;
		this.renderer = new CameraSurfaceRenderer(this, this.streamUrl, encoder, isLive);
		setRenderer(renderer);
		// Frames are drawn only when requestRender is called, and onFrameAvailable calls it for
		// each camera frame.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	// 在GL线程上设置预览的水平翻转.
	public final void setRecordingEnabled(boolean isStartRecording) {
		queueEvent(new RecordToggleTask(this, isStartRecording));
	}

	public final long getBytesSent() {
		return encoder.takeTimestamp();
	}

	public final void resumeRecording() {
		renderer.resumeRecording();
	}

	// 配置encoder的bufferSize大小.
	@Override
	public final void setBufferSize(int bufferSize) {
		encoder.setBufferSize(bufferSize);
	}

	// 配置摄像头camera的preview size. */
	public final void setCameraPreviewSize(int width, int height) {
		cameraWidth = width;
		cameraHeight = height;
		renderer.setCameraPreviewSize(cameraWidth, cameraHeight);
	}

	// 设置编码输出大小, 宽度取整到16的倍数.
	public final void setEncodeSize(int width, int height) {
		// Rounds to the nearest multiple of 16, with ties rounding up: 350 gives (358>>4)<<4 =
		// 352, and 343 gives 336. The height is used as given.
		profileWidth = ((width + 8) >> 4) << 4;
		profileHeight = height;
		renderer.setEncodeSize(profileWidth, profileHeight);
	}

	// 设置显示旋转信息. */
	public final void setDisplayRotation(int rotation) {
		displayRotation = rotation;
		renderer.setRotation(displayRotation);
	}

	// 滤镜强度. */
	public final void setSmoothLevel(int level) {
		renderer.setSmoothLevel(level);
	}

	// 设置滤镜．　 */
	public final void setFilterType(FilterType filterType) {
		renderer.setFilterType(filterType);
	}

	// put the stream where you want */
	@Override
	public final void setDumpStream(FileOutputStream outputStream) {
		Logger.info(TAG, "startRecord");
		// The renderer's setOutputStream clears its output file, so onDrawFrame chooses the
		// stream-based config and starts recording on the next drawn frame.
		renderer.setOutputStream(outputStream);
		renderer.setRecording(true);
	}

	@Override
	public final void onStop() {
		Logger.info(TAG, "stopRecord");
		renderer.setRecording(false);
	}

	public final void setCallback(StatusListener listener) {
		encoderListener = listener;
		// Registers this view, not listener, with the encoder; statuses come back through
		// onStatus and reach listener on the handler thread.
		encoder.addListener(this);
	}

	public final void setFrameCallback(CameraCallback callback) {
		this.callback = callback;
	}

	// 设置编码码率(BPS).
	@Override
	public final void setSampleRate(int bps) {
		renderer.setBitRate(bps);
	}

	public final void setSurfaceCreatedListener(SurfaceCreatedCallback listener) {
		surfaceCreatedListener = listener;
	}

	public final void enableRendering() {
		renderer.enableEncoding();
	}

	@Override
	public final void onSurfaceCreated(SurfaceTexture surfaceTexture) {
		// Runs on the GL thread, called from the renderer's onSurfaceCreated, so the current EGL
		// context is the renderer's.
		eglContext = EglObject.eglGetCurrentContext();
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(1, surfaceTexture));
	}

	@Override
	public final void onFrameAvailable(SurfaceTexture surface) {
		requestRender();
	}

	// 向状态监听者发送状态码3001.
	@Override
	public final void onStart() {
		if (handler != null) {
			// Uses the same what-0 path as onStatus, so the listener receives 3001 like any
			// encoder status.
			handler.sendMessage(handler.obtainMessage(0, Integer.valueOf(3001)));
		}
	}

	@Override
	public final void onStatus(int status) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0, Integer.valueOf(status)));
		}
	}

	/**
	 * Called from the GL thread with the renderer's first nonzero draw result; what 6 routes it to
	 * callback and not to encoderListener.
	 */
	public final void notifyCallback(int status) {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(6, Integer.valueOf(status)));
	}

}
