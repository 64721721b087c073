package com.le.recorder;

import android.view.Surface;

/**
 * Receives a Surface that wraps the encoder's SurfaceTexture when the recorder is ready.
 */
public interface SurfaceListener {
	/**
	 * Called when a Surface is ready to use since the encoder is now running.
	 */
	public void onSurfaceReady(Surface surface);
}
