package com.le.utils.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface that the encoder draws into with an EglCore's context; subclasses say what the
 * surface is made on.
 */
public abstract class RenderPipeline {
	protected EglCore eglCore;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

	protected abstract EGLSurface createSurface(EglCore core);

	/**
	 * Makes the surface again with another context, e.g. after the shared context was recreated.
	 */
	public void recreateSurface(EglCore core) {
		eglCore = core;
		eglSurface = createSurface(core);
	}

	public void makeCurrent() {
		eglCore.makeCurrent(eglSurface);
	}

	/**
	 * Hands the drawn frame on (to the encoder, for a window surface).
	 */
	public boolean swapBuffers() {
		return eglCore.swapBuffers(eglSurface);
	}

	public void releaseSurface() {
		if (eglSurface != EGL14.EGL_NO_SURFACE) {
			eglCore.releaseSurface(eglSurface);
			eglSurface = EGL14.EGL_NO_SURFACE;
		}
	}

	public void release() {
		releaseSurface();
	}
}
