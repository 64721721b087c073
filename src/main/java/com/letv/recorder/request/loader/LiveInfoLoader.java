/*
 * Drives the two-step load of live activity information. fetchToken stores the credentials and
 * callback, then sends a TokenRequest whose result TokenCallback handles. TokenCallback reads
 * these same fields to chain an ActivityInfoRequest or a retry. cancel stops whichever requests
 * are held.
 */
package com.letv.recorder.request.loader;

import com.net.http.async.request.HttpRequestListener;
import com.letv.recorder.request.ActivityInfoRequest;
import com.letv.recorder.request.RequestCallback;
import com.letv.recorder.request.TokenRequest;
import com.letv.recorder.util.PushLogger;

public final class LiveInfoLoader {
    
    RequestCallback callback;
    
    TokenRequest tokenRequest;

	ActivityInfoRequest infoRequest;
	
	String userId;
	
	String secret;
	
	String activityId;
	
	/**
	 * This one listener is reused for the first token request and for every retry.
	 */
	HttpRequestListener tokenCallback =new TokenCallback(this);

	public final void cancel() {
		if (tokenRequest != null) {
			tokenRequest.cancel(true);
			tokenRequest = null;
		}
		if (infoRequest != null) {
			infoRequest.cancel(true);
			infoRequest = null;
		}
	}

	public final void fetchToken(final String userId ,
			final String secret , final String activityId ,final RequestCallback callback) {
		this.userId = userId;
		this.secret = secret;
		this.activityId = activityId;
		this.callback = callback;
		tokenRequest = new TokenRequest(userId ,secret,activityId);
		tokenRequest.setRequestType(0);
		PushLogger.timestamp = System.currentTimeMillis();
		tokenRequest.setListener(tokenCallback);
		tokenRequest.execute();
	}
	
}
