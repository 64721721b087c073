/*
 * Callback for one request, told either an error code and message or a result object.
 */
package com.letv.recorder.request;

/**
 * 请求结果回调
 */
public interface RequestCallback {
	void onFailure(int errorCode, String errorMsg);

	void onSuccess(Object result);
}
