package com.le.utils.common;

import java.util.HashMap;

/**
 * Times each video frame from capture to send: the camera's frame time is noted when the frame
 * is drawn (update), tied to its stream time when encoded (trackFrame) and closed when the frame
 * is sent (record). The state is the last frame's capture-to-send time in ms.
 */
public final class FrameTimer {
	// Frames never sent would pile up; past this many pending frames the notes start over.
	private static final int MAX_PENDING = 100;
	private static final HashMap<Long, Long> captured = new HashMap<Long, Long>();
	private static final HashMap<Integer, Long> encoded = new HashMap<Integer, Long>();
	private static int state = 0;

	/**
	 * @param timestamp camera frame time (ns)
	 * @param now       System.nanoTime() when the frame was drawn
	 */
	public static synchronized void update(long timestamp, long now) {
		if (captured.size() >= MAX_PENDING) {
			captured.clear();
		}
		captured.put(timestamp, now);
	}

	/**
	 * @param timestamp camera frame time (ns)
	 * @param pts       the frame's stream time (ms)
	 */
	public static synchronized void trackFrame(long timestamp, long pts) {
		Long drawn = captured.remove(timestamp);
		if (drawn != null) {
			if (encoded.size() >= MAX_PENDING) {
				encoded.clear();
			}
			encoded.put((int) pts, drawn);
		}
	}

	/**
	 * @param pts the stream time (ms) of the frame just sent
	 */
	public static synchronized void record(int pts) {
		Long drawn = encoded.remove(pts);
		if (drawn != null) {
			state = (int) ((System.nanoTime() - drawn) / 1000000L);
		}
	}

	public static synchronized void reset() {
		captured.clear();
		encoded.clear();
		state = 0;
	}

	public static synchronized int getState() {
		return state;
	}
}
