/*
 * Checked exception type, created with or without a detail message; it adds no state.
 */
package com.letv.recorder.exception;

public final class StreamException extends Exception {
	public StreamException() {
		super();
	}

	public StreamException(String message) {
		super(message);
	}
}
