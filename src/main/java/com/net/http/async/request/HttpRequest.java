package com.net.http.async.request;

import com.common.net.http.request.HttpCallback;

import java.util.Map;

/**
 * An asynchronous request whose parameters come from buildParams; the request type is the mode of
 * the common request (0: GET with the parameters in the query). The listener gets the parsed
 * result on the main thread; a cancelled request reports nothing.
 */
public abstract class HttpRequest extends com.common.net.http.request.HttpRequest {

	public abstract Map<String, String> buildParams();

	@Override
	public final Map<String, String> getParams() {
		return buildParams();
	}

	public final void setRequestType(int requestType) {
		setRequestMode(requestType);
	}

	public final void setListener(final HttpRequestListener listener) {
		setCallback(new HttpCallback() {
			@Override
			public void onResponse(com.common.net.http.request.HttpRequest request, Object result) {
				listener.onResult(HttpRequest.this, result);
			}
		});
	}

	public final int getResponseCode() {
		return getStatusCode();
	}

	public final String getRequestUrl() {
		return getUrl();
	}
}
