/*
 * Runnable queued by stopPreview that releases the renderer's GL resources on the GL thread.
 */
package com.le.cameragl;

final class ReleaseTask implements Runnable {
	final CameraGLView owner;

	ReleaseTask(CameraGLView view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		owner.renderer.release();
	}
}
