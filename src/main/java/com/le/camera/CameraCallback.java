package com.le.camera;

/**
 * Receives the camera view's events, e.g. a nonzero GL draw result.
 */
public interface CameraCallback {
	void onEvent(int event);
}
