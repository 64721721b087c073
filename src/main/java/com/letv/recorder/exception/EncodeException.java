/*
 * Checked exception type, created with or without a detail message; it adds no state.
 */
package com.letv.recorder.exception;

public final class EncodeException extends Exception {
	public EncodeException() {
		super();
	}

	public EncodeException(String message) {
		super(message);
	}
}
