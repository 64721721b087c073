package com.lecloud.sdk.surfaceview;

import android.view.SurfaceHolder;

/**
 * A view the video is shown in: a plain surface or the panorama view.
 */
public interface ISurfaceView {

	SurfaceHolder getHolder();
}
