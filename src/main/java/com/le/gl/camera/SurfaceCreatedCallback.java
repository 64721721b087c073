package com.le.gl.camera;

import android.graphics.SurfaceTexture;

/**
 * Called on the main thread once the GL view has made the SurfaceTexture the camera previews into.
 */
public interface SurfaceCreatedCallback {
	void onSurfaceCreated(SurfaceTexture surfaceTexture);
}
