package com.le.utils.common;

/**
 * Receives the publisher's log lines and its events (e.g. "heartbeat" with its statistics as
 * JSON), once set with LeLogUtils.setLogCallback.
 */
public interface PublisherCallback extends LogCallback {
	void onEvent(String action, String json);
}
