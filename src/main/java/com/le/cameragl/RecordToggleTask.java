/*
 * Runnable queued on the GL thread by setRecordingEnabled; it sets the renderer's horizontal flip
 * to the given flag.
 */
package com.le.cameragl;

final class RecordToggleTask implements Runnable {
	final CameraGLView owner;

	private final boolean enable;

	RecordToggleTask(CameraGLView view, boolean isEnable) {
		owner = view;
		enable = isEnable;
	}

	@Override
	public final void run() {
		owner.renderer.setFlipHorizontal(enable);
	}
}
