package com.common.net.http.request;

/**
 * Result of a request on the main thread; request is null when the caller gave up (timeout).
 */
public interface HttpCallback {
	void onResponse(HttpRequest request, Object result);
}
