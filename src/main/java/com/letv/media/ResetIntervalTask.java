/*
 * Posted by openCamera one second after startPreview returns; it zeroes the controller's open
 * delay.
 */
package com.letv.media;

final class ResetIntervalTask implements Runnable {
	final CameraStreamController outer;

	ResetIntervalTask(CameraStreamController outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		this.outer.delayMs = 0;
	}
}
