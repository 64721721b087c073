package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

/**
 * The plain video surface. Once the video size is known, a width left open by the parent (WRAP_CONTENT in a
 * horizontal scroll) follows the height at the video's aspect ratio.
 */
public class BaseSurfaceView extends SurfaceView implements ISurfaceView {

	private int videoWidth;
	private int videoHeight;

	public BaseSurfaceView(Context context) {
		super(context);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 例：高 810、视频 1920x1080 时宽为 1440
			setMeasuredDimension(getMeasuredHeight() * videoWidth / videoHeight, getMeasuredHeight());
		}
	}
}
