package com.le.utils.common;

/**
 * Receives every line written through Logger, once set on LogManager.
 */
public interface LogCallback {
	void onLog(LogLevel level, String message);
}
