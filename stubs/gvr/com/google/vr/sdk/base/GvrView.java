/*
 * Plain stand-in for Google VR's GvrView (com.google.vr.sdk.base), which no package registry serves: a view that
 * hosts a GL surface and hands its surface events to a StereoRenderer. It draws one plain (mono) picture: the lens
 * distortion and per-eye drawing of the real view need the native GVR library, which isn't here.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GvrView extends FrameLayout {

	/** The surface events of the GL thread. */
	public interface StereoRenderer {
		void onSurfaceCreated(EGLConfig config);

		void onSurfaceChanged(int width, int height);

		void onRendererShutdown();
	}

	private final GLSurfaceView surfaceView;
	private StereoRenderer renderer;
	private boolean stereoModeEnabled = true;
	private boolean transitionViewEnabled = true;

	public GvrView(Context context) {
		this(context, null);
	}

	public GvrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new GLSurfaceView(context);
		surfaceView.setEGLContextClientVersion(2);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Must come before setRenderer, as on a GLSurfaceView. */
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		surfaceView.setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
	}

	public void setRenderer(final StereoRenderer stereoRenderer) {
		renderer = stereoRenderer;
		surfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				stereoRenderer.onSurfaceCreated(config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// in stereo each eye gets half the width
				stereoRenderer.onSurfaceChanged(stereoModeEnabled ? width / 2 : width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}
		});
	}

	public void setTransitionViewEnabled(boolean enabled) {
		transitionViewEnabled = enabled;
	}

	public void setStereoModeEnabled(boolean enabled) {
		stereoModeEnabled = enabled;
	}

	public boolean getStereoModeEnabled() {
		return stereoModeEnabled;
	}

	public void onResume() {
		surfaceView.onResume();
	}

	public void onPause() {
		surfaceView.onPause();
	}

	/** Tells the renderer on its GL thread that it is going, then stops the thread. */
	public void shutdown() {
		if (renderer != null) {
			final StereoRenderer last = renderer;
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					last.onRendererShutdown();
				}
			});
		}
		surfaceView.onPause();
	}
}
