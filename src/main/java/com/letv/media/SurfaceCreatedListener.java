/*
 * Runs when the GL view has created its surface texture. It routes frame-available events to the
 * GL view, hands the texture to the camera as its preview target and enables rendering, then tells
 * recordListener if one is set.
 */
package com.letv.media;

import android.graphics.SurfaceTexture;

import com.le.gl.camera.SurfaceCreatedCallback;
import com.letv.recorder.util.PushLogger;

final class SurfaceCreatedListener implements SurfaceCreatedCallback {
	final CameraStreamController outer;

	SurfaceCreatedListener(CameraStreamController outer) {
		this.outer = outer;
	}

	@Override
	public final void onSurfaceCreated(final SurfaceTexture surfaceTexture) {
		PushLogger.info("GLSurfaceView 成功创建了,打开摄像头");
		surfaceTexture.setOnFrameAvailableListener(this.outer.glView);
		this.outer.cameraDevice.setPreviewTexture(surfaceTexture);
		this.outer.glView.enableRendering();
		if (this.outer.recordListener != null) {
			this.outer.recordListener.onStarted();
		}
	}
}
