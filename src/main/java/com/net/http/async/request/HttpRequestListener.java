package com.net.http.async.request;

/**
 * Result of a request on the main thread (null when no body came back).
 */
public interface HttpRequestListener {
	void onResult(HttpRequest request, Object result);
}
