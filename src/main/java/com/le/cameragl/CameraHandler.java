/*
 * Delivers messages posted by CameraGLView on the Looper of the thread that built it. A what of 0
 * passes a status to encoderListener, 1 passes a SurfaceTexture to surfaceCreatedListener, 6
 * passes an event code to callback, and 5 does nothing. The view is held weakly, so messages that
 * arrive after it is collected are dropped.
 */
package com.le.cameragl;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import com.le.utils.common.Logger;

import java.lang.ref.WeakReference;

final class CameraHandler extends Handler {
	WeakReference<CameraGLView> viewRef;

	CameraHandler(CameraGLView view) {
		viewRef = new WeakReference<CameraGLView>(view);
	}

	@Override
	public final void handleMessage(Message msg) {
		CameraGLView view = viewRef.get();
		if (view == null)
			return;
		switch (msg.what) {
		case 6:
			if (view.callback != null)
				view.callback.onEvent(((Integer) msg.obj).intValue());
			break;
		case 5:
			break;

		case 0:
			if (view.encoderListener != null)
				view.encoderListener.onStatus(((Integer)msg.obj).intValue());
			break;
		case 1:
			Logger.info(CameraGLView.TAG, "onGLSurfaceCreatedListener " + view.surfaceCreatedListener);
			if (view.surfaceCreatedListener != null) {
				view.surfaceCreatedListener.onSurfaceCreated((SurfaceTexture) msg.obj);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
