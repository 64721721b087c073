/*
 * Status callback taking a state code, a message, and variable extra arguments such as error
 * codes.
 */
package com.letv.recorder.callback;

public interface StatusListener {
	void onStatus(int state, String msg, Object... args);
}
