/*
 * Checked exception type, created with or without a detail message; it adds no state.
 */
package com.letv.recorder.exception;

public final class CaptureException extends Exception {
	public CaptureException() {
		super();
	}

	public CaptureException(String message) {
		super(message);
	}
}
