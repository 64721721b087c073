package com.le.utils.common;

/**
 * Receives the media the SDK captures and encodes: raw audio and video frames, encoded frames and
 * the video size.
 */
public interface MediaDataCallback {
	void onVideoSizeChanged(int width, int height);

	void onAudioFrame(byte[] audio, int size);

	void onVideoFrame(byte[] video, int frameType, long timestamp);

	void onEncodedFrame(byte[] video, int frameType, long timestamp);
}
