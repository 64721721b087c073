package com.le.utils.common;

/**
 * Logs the GL renderer the device draws with.
 */
public final class GlVersionLogger {
	public static void log(String renderer) {
		Logger.info("GlVersionLogger", "GL renderer: " + renderer);
	}
}
