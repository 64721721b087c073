package com.le.utils.bitrate;

import java.util.TimerTask;

final class SampleTask extends TimerTask {
	
	final AdaptiveBitrateHelper owner;
	
	SampleTask(final AdaptiveBitrateHelper owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Sampling runs on the handler thread, not on this timer thread.
		if (owner.handler != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(2));
		}
	}
}
