/*
 * Autofocus callback that CameraManager hands to the camera; it only logs whether each focus
 * attempt succeeded, and it keeps a reference to the manager that created it.
 */
package com.letv.media;

import android.hardware.Camera;

import com.letv.recorder.util.PushLogger;

/**
 * 聚焦回调监听
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {

	final CameraManager owner;
	AutoFocusListener(CameraManager outerInstance) {
		this.owner = outerInstance;
	}

	/**
	 * 聚焦完成
	 */
	@Override
	public final  void onAutoFocus(boolean success, Camera camera) {
		PushLogger.info("{method:onAutoFocus,action:" + success + "}");
	}
}
