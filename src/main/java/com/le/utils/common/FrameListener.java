package com.le.utils.common;

/**
 * A listener for the camera view's frames; no member of it is called.
 */
public interface FrameListener {
}
