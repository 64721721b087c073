/*
 * Coordinates the shared camera device from CameraManager with a bound CameraGLView for preview,
 * filters, mirroring and encode size. bindGLView installs three listeners (surface creation,
 * encoder status, frame events) that write back into this class's package-visible fields and
 * report through controllerCallback, which must be set before any failure can be reported. Camera
 * switching is gated by two flags: cameraSwitchable and cameraReady. switchCamera clears
 * cameraSwitchable, and CameraSwitchCheckTask or a failed reopen restores it. cameraReady is set
 * by encoder status 10000 or SwitchCameraTask, and code 111 is reported once both flags hold.
 * Deferred steps are posted on one main-looper handler.
 */
package com.letv.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.le.encoder.StatusListener;
import com.le.filter.gles.FilterType;
import com.le.camera.CameraCallback;
import com.le.cameragl.CameraGLView;
import com.le.gl.camera.SurfaceCreatedCallback;
import com.letv.media.device.DeviceBlacklist;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.StateListener;
import com.letv.recorder.controller.ErrorListener;
import com.letv.recorder.controller.PublishOptions;
import com.letv.recorder.exception.EncodeException;
import com.letv.recorder.exception.StreamException;
import com.letv.recorder.util.DeviceInfo;
import com.letv.recorder.util.PushLogger;

public final class CameraStreamController {
	/**
	 * Last task queued by scheduleOpenCamera; it is kept so that a new request can cancel it,
	 * leaving at most one queued.
	 */
	private TorchTask pendingSwitch;
	ErrorListener controllerCallback;
	CameraGLView glView;
	Context context;
	PublishOptions streamConfig;
	/**
	 * Camera id before the latest switch; SwitchCameraTask writes it back into the params when
	 * reopening or restarting preview fails.
	 */
	int previousCameraId;
	CameraManager cameraDevice;
	boolean cameraReady;
	StateListener recordListener;
	final Handler handler;
	private CameraParams cameraParams;
	boolean cameraSwitchable;
	private SurfaceCreatedCallback glListener;
	/**
	 * Delay in ms for scheduleOpenCamera. openCamera sets it to 1000, ResetIntervalTask sets it to
	 * 0 a second later, and scheduleOpenCamera zeroes it for a false flag or an unlisted model.
	 */
	int delayMs;
	private StatusListener encoderListener;
	private CameraCallback glErrorListener;

	public final int getZoom() {
		return this.cameraDevice.getZoom();
	}

	public final void addPreviewView(View focusView) {
		this.cameraDevice.setFocusView(focusView);
	}

	public CameraStreamController(Context context, CameraParams params, PublishOptions options) {
		this.delayMs = 1000;
		this.cameraSwitchable = true;
		this.glListener = new SurfaceCreatedListener(this);
		this.encoderListener = new EncoderResultListener(this);
		this.glErrorListener = new RenderErrorListener(this);
		// Main-looper handler, so every posted task runs on the UI thread and releaseCamera can
		// clear them all at once.
		this.handler = new Handler(Looper.getMainLooper());
		this.context = context;
		// Assigned under the same class lock that getCameraParams reads through.
		synchronized (CameraParams.class) {
			this.cameraParams = params;
		}
		this.previousCameraId = 0;
		this.streamConfig = options;
		this.cameraReady = false;
		this.cameraDevice = CameraManager.getInstance();
	}

	/**
	 * Must run before filter, mirror, resolution or switch calls, because they dereference glView.
	 * The params must already be set, because the bitrate is read here.
	 */
	public final void bindGLView(CameraGLView glView) {
		this.glView = glView;
		this.glView.setSurfaceCreatedListener(this.glListener);
		this.glView.setSampleRate(this.getCameraParams().getVideoBitrate());
		this.glView.setCallback(this.encoderListener);
		this.glView.setFrameCallback(this.glErrorListener);
	}

	public final void setRecordListener(final StateListener recordListener) {
		this.recordListener = recordListener;
	}

	public final void setControllerCallback(final ErrorListener controllerCallback) {
		this.controllerCallback = controllerCallback;
	}

	public final void scheduleOpenCamera(final boolean b) {
		if (this.pendingSwitch != null) {
			this.handler.removeCallbacks(this.pendingSwitch);
		}
		this.pendingSwitch = new TorchTask(this, b);
		// listed device models keep the delay, all others run at once
		if (!b || !DeviceBlacklist.isBlacklisted(DeviceInfo.getModel())) {
			this.delayMs = 0;
		}
		this.handler.postDelayed(this.pendingSwitch, this.delayMs);
	}

	public final boolean setZoomLevel(int zoom) {
		return this.cameraDevice.setZoom(zoom);
	}

	public final boolean onTouchEvent(final MotionEvent motionEvent) {
		return this.cameraDevice.focusOnTouch(motionEvent);
	}

	public final int getMaxZoom() {
		return this.cameraDevice.getMaxZoom();
	}

	public final void setBeautyFilterLevel(int level) {
		// Only pushes to the GL view when the level changes, so repeated calls with the same value
		// do nothing.
		if (level != this.cameraParams.getBeautyFilterLevel()) {
			Log.d("push_stream", "调整滤镜级别：" + level);
			this.cameraParams.setBeautyFilterLevel(level);
			this.glView.setSmoothLevel(this.cameraParams.getBeautyFilterLevel());
		}
	}

	public final void setPreviewView(View previewView) {
		this.cameraDevice.setPreviewView(previewView);
	}

	/**
	 * For the front camera (id 1) the mirror flag is stored as the inverse of enable. For any
	 * other id it is forced off. Returns false only when no GL view is bound, but the params are
	 * still updated.
	 */
	public final boolean enableFrontCameraMirror(final boolean enable) {
		final boolean isFrontCamera = this.getCameraParams().getCameraId() == 1;
		if (isFrontCamera) {
			this.getCameraParams().setFrontCameraMirror(!enable);
		} else {
			this.getCameraParams().setFrontCameraMirror(false);
		}
		if (this.glView != null) {
			this.glView.setRecordingEnabled(this.getCameraParams().isFrontCameraMirror());
			return true;
		}
		PushLogger.info("enableFrontCameraMirror，切换镜像模式失败，error,mGLView != null?" + (this.glView != null) + ",CameraID = Front?" + isFrontCamera);
		return false;
	}

	public final void setFilterModel(int model) {
		this.getCameraParams().setFilterModel(model);
		// Model 1 keeps the DEFAULT filter type but raises the smoothing level to 80. Any model
		// outside 0 to 4 is handled like 0, with level 1.
		FilterType filterType = FilterType.DEFAULT;
		switch(model) {
			default: {
				filterType = FilterType.DEFAULT;
				PushLogger.info("VideoRecordDevice,setFilterModel:设置滤镜,无");
				this.cameraParams.setBeautyFilterLevel(1);
				break;
			}
			case 0: {
				PushLogger.info("VideoRecordDevice,setFilterModel:设置滤镜,无");
				filterType = FilterType.DEFAULT;
				this.cameraParams.setBeautyFilterLevel(1);
				break;
			}
			case 1: {
				PushLogger.info("VideoRecordDevice,setFilterModel:设置滤镜,美颜");
				this.cameraParams.setBeautyFilterLevel(80);
				break;
			}
			case 2: {
				PushLogger.info("VideoRecordDevice,setFilterModel:设置滤镜,温暖");
				filterType = FilterType.WARM;
				this.cameraParams.setBeautyFilterLevel(80);
				break;
			}
			case 3: {
				PushLogger.info("VideoRecordDevice,setFilterModel:设置滤镜,平静");
				filterType = FilterType.PEACE;
				this.cameraParams.setBeautyFilterLevel(80);
				break;
			}
			case 4: {
				PushLogger.info("VideoRecordDevice,setFilterModel:设置滤镜,浪漫");
				filterType = FilterType.ROMANTIC;
				this.cameraParams.setBeautyFilterLevel(80);
				break;
			}
		}
		// Both values are applied after the switch, so the GL view needs to be bound before this
		// method is called.
		this.glView.setSmoothLevel(this.cameraParams.getBeautyFilterLevel());
		this.glView.setFilterType(filterType);
	}

	/**
	 * Returns the startPreview result. A thrown EncodeException becomes error 112/SDK_E120 and
	 * leaves delayMs and the reset task untouched. Success is also reported through the error
	 * callback, as code 114.
	 */
	public final boolean openCamera() {
		boolean startPreview = false;
		try {
			startPreview = this.cameraDevice.startPreview();
			// Re-arms the open delay for one second, after which ResetIntervalTask clears it.
			this.delayMs = 1000;
			this.handler.postDelayed(new ResetIntervalTask(this), 1000L);
		} catch (EncodeException ex) {
			this.controllerCallback.onError(112, ex.getMessage(), "SDK_E120");
		}
		if (startPreview) {
			this.controllerCallback.onError(114, "成功打开摄像头");
		}
		return startPreview;
	}

	public final void stopCamera() {
		this.cameraDevice.stopCamera();
	}

	public final boolean switchCamera(int cameraId) {
		// Returns false while a previous switch is still pending.
		if(this.cameraSwitchable) {
			this.cameraSwitchable = false;
			this.cameraReady = false;
			this.previousCameraId = this.getCameraParams().getCameraId();
			// The new id is stored before enableFrontCameraMirror runs. For a switch to id 0, that
			// call therefore sees a non-front id and forces the mirror flag off.
			this.getCameraParams().setCameraId(cameraId);
			if (cameraId == 0) {
				PushLogger.info("VideoRecordDevice,switchCamera:切换后置摄像头,主动开启镜像模式...");
				this.enableFrontCameraMirror(false);
			} else {
				PushLogger.info("VideoRecordDevice,switchCamera:切换前置摄像头");
			}
			// Preview and camera are stopped here and reopened 500 ms later by SwitchCameraTask on
			// the handler.
			this.glView.resumeRecording();
			this.glView.stopPreview();
			this.cameraDevice.stopCamera();
			this.handler.postDelayed(new SwitchCameraTask(this), 500L);
			return true;
		}
		return false;
	}

	public final boolean isPreviewing() {
		return this.cameraDevice.isPreviewing();
	}

	/**
	 * Failures are reported as code 112: SDK_E120 for EncodeException, SDK_E121 for
	 * StreamException and SDK_E122 otherwise. updateResolution is skipped when initCamera throws.
	 */
	public final void startCamera() {
		try {
			this.cameraDevice.initCamera(this.context, this.getCameraParams(), this.streamConfig.isLandscape());
			this.updateResolution();
		} catch (Exception ex) {
			if (ex instanceof EncodeException) {
				this.controllerCallback.onError(112, ex.getMessage(), "SDK_E120");
			} else {
				if (ex instanceof StreamException) {
					this.controllerCallback.onError(112, ex.getMessage(), "SDK_E121");
				} else {
					this.controllerCallback.onError(112, ex.getMessage(), "SDK_E122");
				}
			}
		}
	}

	public final CameraParams getCameraParams() {
		synchronized (CameraParams.class) {
			return this.cameraParams;
		}
	}

	public final void releaseCamera() {
		// Drops every task on the shared handler, including any queued open, switch, switch check
		// and delay reset, so the flags those tasks would set keep their current values.
		this.handler.removeCallbacksAndMessages(null);
		if (this.cameraDevice != null) {
			this.cameraDevice.pausePreview();
		}
	}

	/**
	 * Landscape passes the preview size as width, height with rotation 90. Portrait swaps the two
	 * with rotation 0, so a 1280x720 preview becomes 720x1280.
	 */
	public final void updateResolution() {
		PushLogger.info("Camera resolution ratio,width:" + this.cameraDevice.getPreviewWidth() + ",height:" + this.cameraDevice.getPreviewHeight());
		if(this.streamConfig.isLandscape()) {
			this.glView.setDisplayRotation(90);
			this.glView.setCameraPreviewSize(this.cameraDevice.getPreviewWidth(), this.cameraDevice.getPreviewHeight());
		} else {
			this.glView.setDisplayRotation(0);
			this.glView.setCameraPreviewSize(this.cameraDevice.getPreviewHeight(), this.cameraDevice.getPreviewWidth());
		}
		// Zero in either dimension means no custom size. Landscape then gets 640x368 and portrait
		// 368x640, written back into the shared params.
		if(getCameraParams().getWidth() == 0 || getCameraParams().getHeight() == 0) {
			PushLogger.info("用户没有自定义视频分辨率，选择使用默认分辨率640*368");
			if(this.streamConfig.isLandscape()) {
				getCameraParams().setWidth(640);
				getCameraParams().setHeight(368);
			} else {
				getCameraParams().setWidth(368);
				getCameraParams().setHeight(640);
			}
		}
		PushLogger.info("video resolution ratio:" + getCameraParams().getWidth() + "*" + getCameraParams().getHeight() + "，orientation:" + this.streamConfig.isLandscape());
		this.glView.setEncodeSize(getCameraParams().getWidth(), getCameraParams().getHeight());
	}

	public final StateListener getRecordListener() {
		return this.recordListener;
	}
}
