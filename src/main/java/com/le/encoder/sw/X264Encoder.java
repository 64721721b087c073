package com.le.encoder.sw;

/**
 * Software H.264 encoder on x264 (library "x264enc"). A handle holds one encoder and a small queue
 * of encoded frames: h264_encoder_set_yuv encodes an I420 frame and queues its Annex B output,
 * h264_encoder_get_streaming hands the oldest queued frame out.
 */
public final class X264Encoder {
	static {
		System.loadLibrary("x264enc");
	}

	/**
	 * Returns the handle, or 0 when the encoder cannot be opened. bitrate is in bits per second;
	 * a key frame (with SPS and PPS before it) starts every second.
	 */
	public static native long h264_encoder_init(int width, int height, int bitrate, int fps);

	/**
	 * Number of free places in the frame queue; 0 means a frame given now would be skipped.
	 */
	public static native int h264_get_yuv_buffer_state(long handle);

	/**
	 * Encodes one I420 frame of width*height*3/2 bytes. Returns 0 when it was taken, -1 when it
	 * was skipped (queue full, wrong size or encoder error).
	 */
	public static native int h264_encoder_set_yuv(long handle, byte[] yuv, int width, int height);

	/**
	 * Copies the oldest encoded frame into stream and returns its length, 0 when none is queued
	 * (a frame longer than stream is dropped and -1 returned).
	 */
	public static native int h264_encoder_get_streaming(long handle, byte[] stream);

	/**
	 * Closes the encoder and frees the handle with the frames still queued.
	 */
	public static native void h264_encoder_stop(long handle);
}
