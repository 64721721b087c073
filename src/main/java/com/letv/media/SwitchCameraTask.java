/*
 * Second half of switchCamera, run 500 ms after the old camera stops. It reopens the camera with
 * the new id, restarts GL preview, reapplies the resolution and posts CameraSwitchCheckTask one
 * second later.
 */
package com.letv.media;

import com.letv.recorder.controller.Publisher;
import com.letv.recorder.exception.EncodeException;
import com.letv.recorder.exception.StreamException;
import com.letv.recorder.util.PushLogger;

final class SwitchCameraTask implements Runnable {
	final CameraStreamController outer;

	SwitchCameraTask(CameraStreamController outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		try {
			this.outer.cameraDevice.initCamera(this.outer.context, this.outer.getCameraParams(), this.outer.streamConfig.isLandscape());
		} catch (Exception ex) {
			// On reopen failure, switching is allowed again at once and the old id is restored.
			// The code is SDK_E128, SDK_E127 or SDK_E129 by exception type, and the later steps
			// still run.
			this.outer.cameraSwitchable = true;
			this.outer.getCameraParams().setCameraId(this.outer.previousCameraId);
			if (ex instanceof EncodeException) {
				this.outer.controllerCallback.onError(112, "切换摄像头失败", "SDK_E128");
			} else {
				if (ex instanceof StreamException) {
					this.outer.controllerCallback.onError(112, "不允许切换摄像头", "SDK_E127");
				} else {
					this.outer.controllerCallback.onError(112, "切换摄像头失败", "SDK_E129");
				}
			}
		}
		try {
			this.outer.glView.startPreview();
		} catch (Exception ex) {
			this.outer.getCameraParams().setCameraId(this.outer.previousCameraId);
			PushLogger.error("GLView start Preview failed", ex);
		}
		this.outer.updateResolution();

		// While publishing, cameraReady is left for encoder status 10000 to set.
		if (!Publisher.getInstance().isPublishing()) {
			this.outer.cameraReady = true;
		}
		this.outer.handler.postDelayed(new CameraSwitchCheckTask(this.outer), 1000L);
	}
}
