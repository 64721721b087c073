/*
 * Callbacks carrying raw audio bytes, raw video bytes with timestamps, encoded frames, and video
 * size changes.
 */
package com.letv.recorder.callback;

public interface FrameListener {
	void onVideoSizeChanged(int width, int height);

	void onAudioFrame(byte[] data, int length);

	void onVideoFrame(byte[] data, int length, long ts);

	void onEncodedFrame(byte[] data, int length, long ts);
}
