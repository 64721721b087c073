/*
 * Receives frame events from the bound GL view. Any nonzero event is treated as a render failure,
 * reported as 102/SDK_E136, and stops the GL preview.
 */
package com.letv.media;

import com.le.camera.CameraCallback;
import com.letv.recorder.util.PushLogger;

final class RenderErrorListener implements CameraCallback {
	final CameraStreamController outer;

	RenderErrorListener(CameraStreamController outer) {
		this.outer = outer;
	}

	@Override
	public final void onEvent(final int event) {
		if (event != 0) {
			PushLogger.warn("GL渲染出错");
			this.outer.controllerCallback.onError(102, "画面渲染异常", "SDK_E136");
			this.outer.glView.stopPreview();
		}
	}
}
