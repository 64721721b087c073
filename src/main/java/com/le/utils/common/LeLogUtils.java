package com.le.utils.common;

/**
 * The publisher's own log: lines and events go to the callback set here (none: dropped).
 */
public final class LeLogUtils {
	private static volatile PublisherCallback callback;

	public static void setLogCallback(PublisherCallback logCallback) {
		callback = logCallback;
	}

	/**
	 * "[tag] message".
	 */
	public static String format(String tag, String message) {
		return "[" + tag + "] " + message;
	}

	public static void log(LogLevel level, String message) {
		PublisherCallback cb = callback;
		if (cb != null) {
			cb.onLog(level, message);
		}
	}

	public static void logEvent(String action, String json) {
		PublisherCallback cb = callback;
		if (cb != null) {
			cb.onEvent(action, json);
		}
	}
}
