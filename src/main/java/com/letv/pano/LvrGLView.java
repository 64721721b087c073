/*
 * A GvrView panorama view. Construction sets up an EGL config, a stereo renderer and touch
 * gestures. When the GL surface is created, it builds a SphereRenderer and, for format 0, a
 * SurfaceTexture whose Surface is handed to the PanoListener if one is set. In control mode 2,
 * horizontal scrolls become a yaw value scaled by screen density and sensitivity, and taps are
 * passed to the listener. Visibility changes and window attach drive onResume and onPause, and
 * detaching shuts the view down. Display mode is reported as 102 in stereo and 101 otherwise.
 */
package com.letv.pano;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.vr.ndk.base.GvrApi;
import com.google.vr.sdk.base.GvrView;
import com.letv.pano.config.FrameTiming;
import com.letv.pano.render.SphereRenderer;
import com.letv.pano.render.SurfaceHolderStub;
import com.letv.pano.render.gesture.GestureHandler;
import com.letv.pano.render.gesture.ScaleScrollListener;
import com.letv.pano.render.gesture.TapListener;

import javax.microedition.khronos.egl.EGLConfig;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LvrGLView extends GvrView {
	private static final String TAG = LvrGLView.class.getSimpleName();

	private GvrApi gvrApi;
	private VRWarpper warper;
	private GestureHandler gestureHandler;
	private SurfaceTexture surfaceTexture;
	private SphereRenderer renderer;
	private PanoListener touchListener;

	/**
	 * Yaw from the most recent scroll; each scroll overwrites it rather than adding to it.
	 */
	private float touchYaw;
	/**
	 * Starts at 2, the only mode in which scrolls set touchYaw; no method in this class changes
	 * it.
	 */
	private int controlMode = 2;
	private int format = 0;
	private final float density;
	private final float touchSensitivity;

	private FrameTiming buffer;
	public int mode;
	private long yuvData;

	public LvrGLView(Context context) {
		super(context);
		density = Resources.getSystem().getDisplayMetrics().density;
		touchSensitivity = 0.002f;
		buffer = new FrameTiming(30);
		mode = 0;
		yuvData = -1;
		initView();
	}

	public LvrGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = Resources.getSystem().getDisplayMetrics().density;
		touchSensitivity = 0.002f;
		buffer = new FrameTiming(30);
		mode = 0;
		yuvData = -1;
		initView();
	}

	private GvrApi getGvrApi() {
		if (gvrApi == null) {
		}
		return gvrApi;
	}

	private void initView() {
		warper = new VRWarpper();
		// Eight bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		setTransitionViewEnabled(false);
		setRenderer(new StereoRenderer());

		// The renderer is still null here, so this override resets no matrices.
		setStereoModeEnabled(false);
		gestureHandler = new GestureHandler(getContext());
		gestureHandler.setTapListener(new TapListener() {
			@Override
			public void onTap(MotionEvent event) {
				if (touchListener != null) {
					touchListener.onSingleTapUp(event);
				}
			}
		});

		gestureHandler.setAdjustListener(new ScaleScrollListener() {

			@Override
			public void onScroll(float x, float y) {
				if (controlMode == 2) {
					// Example: a 300-pixel scroll at density 3 gives 300 / 3 * 0.002 = 0.2.
					touchYaw = (x / density) * touchSensitivity;
				}
			}

			@Override
			public void onScale(float scalef) {
				return;
			}
		});
	}

	public SurfaceHolder getHolder() {
		// A new stub is returned on each call instead of the view's real surface holder.
		return new SurfaceHolderStub();
	}

	public Object getTag() {
		return "panoview";
	}

	@Override
	public void setStereoModeEnabled(boolean enabled) {
		super.setStereoModeEnabled(enabled);
		if (renderer != null) {
			renderer.resetMatrices();
		}
	}

	public int getDisplayMode() {
		return getStereoModeEnabled() ? 102 : 101;
	}

	public int getControllMode() {
		return controlMode;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Any visibility other than VISIBLE, such as INVISIBLE or GONE, pauses the view.
		if (visibility == VISIBLE) {
			onResume();
		} else {
			onPause();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onResume();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching shuts the view down, while attaching again only resumes it.
		shutdown();
	}

	@Override
	public void shutdown() {
		super.shutdown();
		if (surfaceTexture != null) {
			surfaceTexture.release();
			// Clearing the field after release means a second shutdown does not release the same
			// texture again.
			surfaceTexture = null;
		}
	}

	public void setYUVData(long data) {
		yuvData = data;
	}

	public void setFormat(int format) {
		this.format = format;
		// Before the surface exists the renderer is null, so the format is only stored;
		// onSurfaceCreated applies it later.
		if (renderer != null) {
			renderer.setTextureType(format);
		}
	}

	private class StereoRenderer implements GvrView.StereoRenderer {

		public StereoRenderer() {

		}

		@Override
		public void onRendererShutdown() {
		}

		@Override
		public void onSurfaceChanged(int width, int height) {
			GLES20.glViewport(0, 0, width, height);
			// Stereo is switched off whenever the surface changes while the device is not in
			// landscape.
			if (getStereoModeEnabled() && getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				setStereoModeEnabled(false);
			}
		}

		@Override
		public void onSurfaceCreated(EGLConfig config) {
			// Every surface creation builds a fresh SphereRenderer and replaces the previous one.
			renderer = new SphereRenderer();
			renderer.init();
			renderer.setTextureType(format);
			if (format == 0) {
				// An older SurfaceTexture is released before a new one is bound to the new
				// renderer's first texture id.
				if (surfaceTexture != null) {
					surfaceTexture.release();
				}
				surfaceTexture = new SurfaceTexture(renderer.getTextureIds()[0]);
				surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
					@Override
					public void onFrameAvailable(SurfaceTexture surfaceTexture) {
					}
				});
				if (touchListener != null) {
					touchListener.setSurface(new Surface(surfaceTexture));
				}
			}

		}
	}
}
