package com.le.share.streaming;

/**
 * Gives the time (ms) the stream has run.
 */
public interface TimeProvider {
	long getTime();
}
