/*
 * Holds the tuning values read by the sampler. maxBitrate stays 0 until setMaxBitrate is called,
 * and while it is 0 every sample clamps to minBitrate.
 */
package com.le.utils.bitrate;

final class BitrateConfig {

	final AdaptiveBitrateHelper owner;
	int currentBitrate;
	int maxBitrate;
	
	int minBitrate;
	int stepCount;
	int stepSize;
	int lossRatio;
	float lossThreshold;
	int stepThreshold;
	float stepFactor;

	BitrateConfig(final AdaptiveBitrateHelper owner) {
		this.owner = owner;
		this.minBitrate = 100_000;
		this.stepCount = 10;
		this.lossRatio = 5;
		this.lossThreshold = 0.1f;
		this.stepThreshold = 4;
		this.stepFactor = 0.1f;
	}
}
