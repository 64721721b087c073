package com.le.utils.gles;

import android.opengl.EGLSurface;

/**
 * Draws off screen at the encode size, for reading the frame back with glReadPixels.
 */
public final class ScaledRenderer extends RenderPipeline {
	private final int width;
	private final int height;

	public ScaledRenderer(EglCore core, int width, int height) {
		this.width = width;
		this.height = height;
		recreateSurface(core);
	}

	@Override
	protected EGLSurface createSurface(EglCore core) {
		return core.createOffscreenSurface(width, height);
	}
}
