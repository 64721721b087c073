package com.letv.pano.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * A holder with no surface behind it. The GL panorama view draws the video itself, from the SurfaceTexture it
 * hands its listener, so callbacks added here are never called and there is nothing to draw on.
 */
public class SurfaceHolderStub implements SurfaceHolder {

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Canvas lockCanvas() {
		return null;
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return null;
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect();
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
