/*
 * Maps encoder status codes from the GL view onto controller state and callbacks. 1000 is ignored,
 * and 10000 marks the camera ready and reports 111 when switching is allowed. 3001 reports missing
 * microphone permission, and every other code is treated as an encoder failure that reports 102
 * and stops the GL view.
 */
package com.letv.media;

import com.le.encoder.StatusListener;
import com.letv.recorder.util.PushLogger;

final class EncoderResultListener implements StatusListener {
	final CameraStreamController outer;

	EncoderResultListener(CameraStreamController outer) {
		this.outer = outer;
	}

	@Override
	public final void onStatus(int status) {
		PushLogger.warn("{resultsListener :" + status + "}");
		switch (status) {
			case 1000: {
				return;
			}
			case 10000: {
				PushLogger.info("可以再次切换摄像头了");
				this.outer.cameraReady = true;
				if (this.outer.cameraReady && this.outer.cameraSwitchable) {
					this.outer.controllerCallback.onError(111, "可以再次切换摄像头了", 0);
					return;
				}
				break;
			}
			case 3001: {
				PushLogger.info("没有音频权限");
				this.outer.controllerCallback.onError(113, "请打开您的麦克风权限", "SDK_E123");
				return;
			}
			default: {
				PushLogger.warn("硬编出错,停止编码");
				this.outer.controllerCallback.onError(102, "启用编码器失败", "SDK_E130");
				this.outer.glView.onStop();
			}
		}
	}
}
