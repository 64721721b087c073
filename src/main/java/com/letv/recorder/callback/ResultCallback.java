/*
 * Generic asynchronous result: an error code with a message, or a typed success value.
 */
package com.letv.recorder.callback;

public interface ResultCallback<T> {
	void onError(int err, String data);

	void onSuccess(T res);
}
