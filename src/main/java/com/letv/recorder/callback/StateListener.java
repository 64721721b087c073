/*
 * Receives a start notice, and status updates expressed as mask, state and error integers.
 */
package com.letv.recorder.callback;

public interface StateListener {
	void onStarted();

	void onStatusUpdate(int mask, int state, int error);
}
