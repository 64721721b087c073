/*
 * Groups a ValueTracker with a renderer reference, a window size and capacity of 100, a count and
 * float bounds, all set only in the constructor.
 */
package com.le.cameragl;

import com.le.utils.common.ValueTracker;

final class RangeTracker {
	final CameraSurfaceRenderer renderer;
	private ValueTracker tracker;
	private final int windowSize;
	private final int capacity;
	private int count;
    private float minValue;
    private float maxValue;
    
	RangeTracker(CameraSurfaceRenderer renderer) {
		this.renderer = renderer;
		tracker = new ValueTracker();
		windowSize = 100;
		capacity = 100;
		count = 0;
        minValue = -2.1474836E09F;
        maxValue = 2.1474836E09F;
	}
}
