package com.lecloud.sdk.api.ad.request;

import android.net.Uri;

import com.lecloud.sdk.http.request.HttpRequest;

/**
 * Base of the ad requests: sent to the address they were given (mUrl); the answer is handed on as it came.
 */
public abstract class AdBaseRequest extends HttpRequest {

	@Override
	public Uri.Builder buildUrl() {
		return null;
	}

	@Override
	public Object parseData(Object result) {
		return result;
	}
}
