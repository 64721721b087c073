package com.le.utils.common;

/**
 * Error state of the native RTMP library ("rtmp").
 */
public final class RtmpUtils {
	/**
	 * The last error of the RTMP connection: 0 none, 1 bad URL, 2 connect failed, 3 the stream
	 * could not be published, 4 a send failed.
	 */
	public static native int getLastError();
}
