/*
 * Receives each new bitrate, invoked on the helper's handler thread.
 */
package com.le.utils.bitrate;

public interface BitrateListener {
	void onBitrateChanged(int bitrate);
}
