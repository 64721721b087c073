/*
 * Process-wide static settings read by the encoders, plus a bridge to a native RGBA-to-YUV420p
 * converter.
 */
package com.le.encoder;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class EncoderUtils {

	/**
	 * EncoderCore reads this to choose x264 over MediaCodec; within this code only disable()
	 * writes it.
	 */
	private static boolean enabled = false;
	/**
	 * TextureMovieEncoder.onFrame drops every frame while this is 0.
	 */
	private static int orientation = 0;
	private static LinkedList<String> pendingLogs = new LinkedList<String>();

	public static void setOrientation(int ori) {
		orientation = ori;
	}

	public static void convertRgbaToYuv(ByteBuffer inputBuffer,
			ByteBuffer outputBuffer, int width, int height) {
		// array() requires heap-backed buffers; the output must hold width*height*3/2 bytes.
		convertrgba2yuv420p(inputBuffer.array(), outputBuffer.array(), width,
				height);
	}

	public static int getOrientation() {
		return orientation;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void disable() {
		enabled = false;
	}

	public static void clearPending() {
		pendingLogs.clear();
	}

	private static native void convertrgba2yuv420p(byte[] rgbBuf, byte[] yuvBuf,
			int width, int height);
}
