/*
 * Mirrors a MediaProjection onto a given Surface through one VirtualDisplay. init must run before
 * start so the size and density are set, and start replaces any display already running.
 */
package com.letv.recorder.controller;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

/**
 * 录屏：把MediaProjection的画面投到录制的Surface上
 */
public class ScreenEncoder {
	private int width;
	private int height;
	private int dpi;
	private VirtualDisplay display;

	public void init(int width, int height, int dpi) {
		this.width = width;
		this.height = height;
		this.dpi = dpi;
	}

	public void start(Surface surface, MediaProjection projection) {
		if (display != null) {
			display.release();
		}
		// The two trailing nulls mean no callback and no handler.
		display = projection.createVirtualDisplay("screen_recorder", width, height, dpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
	}

	public void stop() {
		// Once released the field is cleared, so further calls do nothing.
		if (display != null) {
			display.release();
			display = null;
		}
	}
}
