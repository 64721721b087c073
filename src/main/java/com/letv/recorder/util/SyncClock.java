/*
 * Process-wide software clock that ticks every 5 seconds on a Timer thread named "clock". start
 * seeds the time from the system clock if it is unset and schedules a ClockTask. Each run of that
 * task adds 5000 ms and notifies the listeners. The listener list is shared with ClockTask and
 * guarded by its own lock.
 */
package com.letv.recorder.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于同步时钟的类
 * 
 * @Class: SyncClock.java
 */

public class SyncClock {
	// 单例
	private static volatile SyncClock instance = null;

	/**
	 * Double-checked locking. The volatile field keeps other threads from seeing a half-built
	 * instance.
	 */
	public static SyncClock getInstance() {
		if (instance == null) {
			synchronized (SyncClock.class) {
				if (instance == null) {
					instance = new SyncClock();
				}
			}
		}
		return instance;
	}

	private Timer timer = null;
	private volatile long currentTime;
	final List<TimeListener> listeners = new ArrayList<TimeListener>();
	private TimerTask clockTask;

	private SyncClock() {
		timer = new Timer("clock");
	}

	/**
	 * 以毫秒为单位的时间
	 */

	public final synchronized void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public final void addListener(TimeListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void start() {

		// A time already set through setCurrentTime is kept, and the clock continues from it.
		if (getTime() <= 0) {
			setCurrentTime(System.currentTimeMillis());
		}
		// Cancelling the old task keeps a repeated start from running two tickers.
		if (clockTask != null) {
			clockTask.cancel();
		}
		clockTask = new ClockTask(this);
		if (timer == null) {
			timer = new Timer("clock");
		}
		// With zero delay the first tick runs at once, so the time is 5000 ms ahead of the seed
		// right away.
		timer.schedule(clockTask, 0, 5000);
	}

	public final void removeListener(TimeListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public final void stop() {
		timer.cancel();
		// Clearing the singleton makes the next getInstance build a fresh clock.
		instance = null;
	}

	public final synchronized long getTime() {
		return currentTime;
	}

}
