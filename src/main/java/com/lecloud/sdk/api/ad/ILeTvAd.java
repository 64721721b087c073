package com.lecloud.sdk.api.ad;

/**
 * An ad source that is told how the ads it served are played.
 */
public interface ILeTvAd extends IAd {

	/** The play time (seconds) within all the ads. */
	void adTime(int time);

	void clickAd();

	void onAdBlockStart();

	void onAdBlockEnd();

	void onAdDestroy();

	void onAdLoadError();

	void onAdPaused();

	void onAdResumed();

	void onAdPlayStart();

	void onAdPlayProgress(int progress);

	void onAdPlayComplete();

	void onAdPlayStoppedAbnormal();
}
