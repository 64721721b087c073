package com.le.utils.common;

/**
 * Holds the callback that Logger hands its lines to.
 */
public final class LogManager {
	private static final LogManager instance = new LogManager();
	private volatile LogCallback callback;

	public static LogManager getInstance() {
		return instance;
	}

	public void setCallback(LogCallback callback) {
		this.callback = callback;
	}

	LogCallback getCallback() {
		return callback;
	}
}
