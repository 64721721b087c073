/*
 * A GvrLayout that hosts a PanoRenderView as its presentation view and passes most calls on to it.
 * During construction the render view is started with the layout's native GVR context, and the GVR
 * UI layer's transition view, close button and enabled state are turned off. Pause, resume and
 * shutdown run on the base layout first and then on the render view.
 */
package com.letv.pano;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.vr.ndk.base.GvrLayout;

public class LvrView extends GvrLayout {

	private PanoRenderView view;
	/**
	 * Static value, shared by all instances, that PanoRenderView shows in its format toast.
	 */
	public static int controlFormat = 0;

	public LvrView(Context context) {
		super(context);
		init();
	}

	private void init() {
		view = new PanoRenderView(getContext());
		view.start(getGvrApi().getNativeGvrContext());
		setPresentationView(view);
		getUiLayout().setTransitionViewEnabled(false);
		getUiLayout().setCloseButtonListener(null);
		getUiLayout().setEnabled(false);
	}

	public void setFormat(int format) {
		view.setFormat(format);
	}

	public void setTextureSize(int width, int height) {
		view.setTextureSize(width, height);
	}

	public void setListener(PanoListener listener) {
		view.setListener(listener);
	}

	public void setYUVData(long data) {

		view.setYuvData(data);
	}

	public int setControlMode(int mode) {

		// Mode 2 turns head transform off, so only touch steers the view; any other mode turns it
		// on.
		if (mode == 2) {
			view.setHeadTransform(false);
		} else {
			view.setHeadTransform(true);
		}
		view.setControlMode(mode);
		// Returns the mode the render view actually holds, because it ignores modes of zero or
		// less.
		return getControllMode();
	}

	@Override
	public void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		view.onResume();
	}

	public void shutdown() {
		super.shutdown();
		view.stop();
	}

	public int setStereoMode(int mode) {
		return view.setStereoMode(mode);
	}

	public int getDisplayMode() {
		return view.isStereoMode() ? 102 : 101;
	}

	public int getControllMode() {
		return view.getControlMode();
	}

	public boolean dispatchTouch(View v, MotionEvent event) {
		return view.dispatchTouch(v, event);
	}

	public SurfaceHolder getHolder() {
		return view.getHolder();
	}

	public Object getTag() {
		return "panoview";
	}
}
