package com.lecloud.sdk.listener;

/**
 * Start-up events of the player core (CMF) and of its data engine (CDE), as LeCloudPlayerConfig.init reports them.
 */
public interface OnInitCmfListener {

	void onCmfCoreInitSuccess();

	void onCmfCoreInitFail();

	void onCdeStartSuccess();

	void onCdeStartFail();

	void onCmfDisconnected();
}
