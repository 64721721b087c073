package com.letv.pano;

import android.view.MotionEvent;
import android.view.Surface;

/**
 * Callbacks from the panorama views to their owner.
 */
public interface PanoListener {

	/**
	 * 关联视频流
	 * 
	 * @param surface
	 */
	public void setSurface(Surface surface);

	/**
	 * 点击事件
	 * 
	 * @param event
	 */
	public void onSingleTapUp(MotionEvent event);

}
