/*
 * Runs on the helper's handler thread, so the counter and trend updates made here are serialized.
 * Message 0 adds dropped frames and message 1 adds sent frames. Message 2 is posted by SampleTask
 * each period; it evaluates the sample and then resets the counters.
 */
package com.le.utils.bitrate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class BitrateMessageHandler extends Handler {
	
	final AdaptiveBitrateHelper owner;
	
	BitrateMessageHandler(final AdaptiveBitrateHelper owner, final Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: // add dropped frames
			owner.droppedFrames += msg.arg1;
			if (AdaptiveBitrateHelper.debugLogging) {
				Log.i("AdaptiveBitrateHelper", "add dropped frame: " + msg.arg1 + ", total: " + owner.droppedFrames);
			}
			break;
		case 1: // add sent frames
			owner.sentFrames += msg.arg1;
			break;
		case 2:
			if (owner.listener != null) {
				int bitrate = owner.config.currentBitrate;
				if (AdaptiveBitrateHelper.debugLogging) {
					int total = owner.droppedFrames + owner.sentFrames;
					float dropRatio = 100.0f * owner.droppedFrames / total;
					float sentRatio = 100.0f * owner.sentFrames / total;
					Log.i("AdaptiveBitrateHelper",
							"drop : sent =    " + (int) (dropRatio + 0.5f) + "% : " + (int) (sentRatio + 0.5f) + "%,      total = " + total);
				}
				// trend counts consecutive clean samples upward and heavy-loss samples downward.
				// Four in a row (stepThreshold) trigger a step, and a light-loss sample resets it
				// to zero.
				int trendChange = 0;
				if (owner.droppedFrames == 0) {
					if (owner.trend < 0) {
						owner.trend = 0;
					}
					owner.trend++;
					if (owner.trend >= owner.config.stepThreshold) {
						owner.trend = 0;
						trendChange = 1;
					}
				} else {
					// For example, at 1,000,000 bps and a 5 s period this is 625,000, so 62,500 or
					// more dropped frames count as heavy loss.
					final float maxFramesPerPeriod = 0.125f * owner.config.currentBitrate * owner.config.lossRatio;
					if (owner.droppedFrames >= maxFramesPerPeriod * owner.config.lossThreshold) {
						if (owner.trend > 0) {
							owner.trend = 0;
						}
						owner.trend--;
						if (owner.trend <= -owner.config.stepThreshold) {
							owner.trend = 0;
							trendChange = -1;
						}
					} else {
						owner.trend = 0;
					}
				}

				if (trendChange < 0) {
					// Steps down to the measured send rate, so 500,000 sent frames over 5 s gives
					// 800,000.
					bitrate = (owner.sentFrames << 3) / owner.config.lossRatio;
				} else {
					float interval = (owner.config.maxBitrate - owner.config.currentBitrate);
					// Steps up by a tenth of the headroom, so 1,000,000 with a maximum of
					// 2,000,000 becomes 1,100,000. With trendChange 0 the bitrate stays the same.
					bitrate += trendChange * (int) (owner.config.stepFactor * interval);
				}
				bitrate = Math.max(owner.config.minBitrate, Math.min(owner.config.maxBitrate, bitrate));				

				if (AdaptiveBitrateHelper.debugLogging) {
					Log.i("AdaptiveBitrateHelper", "status = " + owner.trend + ", bitrate = " + bitrate);
				}
				if (bitrate != owner.config.currentBitrate) {
					// The listener is called before currentBitrate is updated, so it sees the new
					// value first.
					owner.listener.onBitrateChanged(bitrate);
					owner.config.currentBitrate = bitrate;
					if (AdaptiveBitrateHelper.debugLogging) {
						Log.i("AdaptiveBitrateHelper", "bitrate changes to: " + bitrate);
					}
				}
			}
			// The counters reset after every sample, even when no listener is set.
			owner.droppedFrames = 0;
			owner.sentFrames = 0;
			break;
		}
	}
}
