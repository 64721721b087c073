package com.le.utils.common;

import android.util.Log;

/**
 * The SDK's logger: writes to the device log while LogConfig allows it, and hands each line to
 * the LogManager's callback.
 */
public final class Logger {

	public static void verbose(String tag, String message) {
		print(Log.VERBOSE, LogLevel.DEBUG, tag, message);
	}

	public static void debug(String tag, String message) {
		print(Log.DEBUG, LogLevel.DEBUG, tag, message);
	}

	public static void info(String tag, String message) {
		print(Log.INFO, LogLevel.INFO, tag, message);
	}

	public static void warn(String tag, String message) {
		print(Log.WARN, LogLevel.WARNING, tag, message);
	}

	public static void error(String tag, String message) {
		print(Log.ERROR, LogLevel.ERROR, tag, message);
	}

	private static void print(int priority, LogLevel level, String tag, String message) {
		if (LogConfig.isEnabled()) {
			Log.println(priority, tag, message);
		}
		LogCallback callback = LogManager.getInstance().getCallback();
		if (callback != null) {
			callback.onLog(level, LeLogUtils.format(tag, message));
		}
	}
}
