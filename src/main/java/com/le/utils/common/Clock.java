package com.le.utils.common;

import android.os.SystemClock;

/**
 * A stopwatch on the monotonic clock.
 */
public final class Clock {
	private long startTime = -1;

	public void start() {
		startTime = SystemClock.elapsedRealtime();
	}
}
