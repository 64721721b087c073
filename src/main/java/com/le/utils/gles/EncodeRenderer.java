package com.le.utils.gles;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * Draws into the MediaCodec input surface; each swapBuffers submits a frame to the encoder.
 */
public final class EncodeRenderer extends RenderPipeline {
	private Surface surface;

	public EncodeRenderer(EglCore core, Surface surface) {
		this.surface = surface;
		recreateSurface(core);
	}

	@Override
	protected EGLSurface createSurface(EglCore core) {
		return core.createWindowSurface(surface);
	}

	@Override
	public void release() {
		super.release();
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}
}
