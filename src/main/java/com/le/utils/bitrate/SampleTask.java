/*
 * Runs on the Timer thread and only posts a sample request to the handler. Once stop clears the
 * handler, ticks post nothing.
 */
package com.le.utils.bitrate;

import java.util.TimerTask;

import android.os.Handler;

final class SampleTask extends TimerTask {
	
	final AdaptiveBitrateHelper owner;
	
	SampleTask(final AdaptiveBitrateHelper owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final Handler handler = owner.handler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(2));
		}
	}
}
