/*
 * Callback receiving the MotionEvent of a confirmed single tap from GestureHandler.
 */
package com.letv.pano.render.gesture;

import android.view.MotionEvent;

/**
 * 拍监听器
 */
public interface TapListener {
    void onTap(MotionEvent e);
}
