/*
 * Drives adaptive bitrate control: callers report dropped and sent frame counts, which are posted
 * to a private handler thread, and a timer asks that thread for a sample each period, where
 * BitrateMessageHandler adjusts the bitrate and notifies the listener. start must come before
 * reporting, because counts are discarded while the handler is null. stop shuts both threads down
 * and zeroes the counters.
 */
package com.le.utils.bitrate;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Timer;

public final class AdaptiveBitrateHelper {

	static boolean debugLogging = false;

	BitrateConfig config = new BitrateConfig(this);
	BitrateListener listener;
	private HandlerThread handlerThread;
	int droppedFrames = 0;
	int sentFrames = 0;
	private Timer timer = null;
	int trend = 0;
	Handler handler;

	public void start() {
		handlerThread = new HandlerThread("AdaptiveBitrateHelper");
		handlerThread.start();
		handler = new BitrateMessageHandler(this, handlerThread.getLooper());
		timer = new Timer();
		// With the default lossRatio of 5 the period is 5000 ms, and later config changes do not
		// alter a running timer.
		timer.scheduleAtFixedRate(new SampleTask(this), config.lossRatio * 1000, config.lossRatio * 1000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (handlerThread != null) {
			handlerThread.quit();
			// Joining from the handler thread itself would wait forever, so that case is skipped.
			if (handlerThread != Thread.currentThread()) {
				try {
					handlerThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			handlerThread = null;
		}
		handler = null;
		droppedFrames = 0;
		sentFrames = 0;
		trend = 0;
	}

	public void addDroppedFrames(int count) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0, count, count));
		}
	}

	public void addSentFrames(int count) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1, count, count));
		}
	}

	public void setBitrate(int bitrate) {
		config.currentBitrate = bitrate;
	}

	public void setMaxBitrate(int maxBitrate) {
		config.maxBitrate = maxBitrate;
		config.stepSize = (config.maxBitrate - config.minBitrate)/config.stepCount ;
	}

	public void setListener(BitrateListener listener) {
		this.listener = listener;
	}
}
