package com.le.share.streaming;

/**
 * Gives the publisher the time (ms) of the video frame it is about to send.
 */
public interface PublisherCallback {
	long getTimestamp();
}
