package com.le.utils.common;

/**
 * Switches Logger's output to the device log on and off. It is on until set.
 */
public final class LogConfig {
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	static boolean isEnabled() {
		return enabled;
	}
}
