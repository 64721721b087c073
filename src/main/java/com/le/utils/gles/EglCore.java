package com.le.utils.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display and a GLES 2 context, sharing textures with the given context. With
 * FLAG_RECORDABLE its config can render into a MediaCodec input surface.
 */
public final class EglCore {
	public static final int FLAG_RECORDABLE = 1;

	private EGLDisplay display;
	private EGLConfig config;
	private EGLContext context;

	public EglCore(EglObject sharedContext, int flags) {
		EGLContext shared = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext.context;
		display = EglObject.initDisplay();
		int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				(flags & FLAG_RECORDABLE) != 0 ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
				EGL14.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
			throw new RuntimeException("no EGL config for GLES 2");
		}
		config = configs[0];
		context = EGL14.eglCreateContext(display, config, shared,
				new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
		checkEglError("eglCreateContext");
	}

	EGLSurface createWindowSurface(Object surface) {
		EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
				new int[] {EGL14.EGL_NONE}, 0);
		checkEglError("eglCreateWindowSurface");
		return eglSurface;
	}

	EGLSurface createOffscreenSurface(int width, int height) {
		EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config,
				new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
		checkEglError("eglCreatePbufferSurface");
		return eglSurface;
	}

	void makeCurrent(EGLSurface eglSurface) {
		if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
			throw new RuntimeException("eglMakeCurrent failed");
		}
	}

	boolean swapBuffers(EGLSurface eglSurface) {
		return EGL14.eglSwapBuffers(display, eglSurface);
	}

	void releaseSurface(EGLSurface eglSurface) {
		EGL14.eglDestroySurface(display, eglSurface);
	}

	/**
	 * Destroys the context; the surfaces made with it must be released first.
	 */
	public void release() {
		if (display != null) {
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroyContext(display, context);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(display);
			display = null;
			context = null;
			config = null;
		}
	}

	private static void checkEglError(String op) {
		int error = EGL14.eglGetError();
		if (error != EGL14.EGL_SUCCESS) {
			throw new RuntimeException(op + ": EGL error 0x" + Integer.toHexString(error));
		}
	}
}
