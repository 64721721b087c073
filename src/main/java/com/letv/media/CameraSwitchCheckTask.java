/*
 * Runs one second after SwitchCameraTask to re-enable camera switching. It holds the controller
 * weakly, so a collected controller is skipped.
 */
package com.letv.media;

import com.letv.recorder.util.PushLogger;

import java.lang.ref.WeakReference;

final class CameraSwitchCheckTask implements Runnable {
	private WeakReference<CameraStreamController> gRef;

	public CameraSwitchCheckTask(final CameraStreamController streamController) {
		this.gRef = new WeakReference<CameraStreamController>(streamController);
	}

	@Override
	public final void run() {
		CameraStreamController streamController = this.gRef.get();
		if (streamController != null) {
			streamController.cameraSwitchable = true;
			// Code 111 is reported here only if the camera is already ready; otherwise encoder
			// status 10000 reports it later.
			if (streamController.cameraSwitchable && streamController.cameraReady) {
				PushLogger.info("可以再次切换摄像头了");
				streamController.controllerCallback.onError(111, "可以再次切换摄像头了", "0");
			}
		}
	}
}
