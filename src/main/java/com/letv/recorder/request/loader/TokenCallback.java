/*
 * Handles the TokenRequest result for a LiveInfoLoader. On 200 it starts the ActivityInfoRequest
 * with the returned token and an InfoCallback. On a 400 marked for retry it sends a fresh
 * TokenRequest with the loader's stored credentials. Otherwise it passes the code and message to
 * the loader's callback. New requests are stored on the owner so that cancel can stop them.
 */
package com.letv.recorder.request.loader;

import com.net.http.async.request.HttpRequest;
import com.net.http.async.request.HttpRequestListener;
import com.letv.recorder.request.ActivityInfoRequest;
import com.letv.recorder.request.ApiResponse;
import com.letv.recorder.request.TokenRequest;
import com.letv.recorder.util.PushLogger;

final class TokenCallback implements HttpRequestListener {

	final LiveInfoLoader owner;

	TokenCallback(final LiveInfoLoader owner) {
		this.owner = owner;
	}

	@Override
    public final void onResult(HttpRequest request, Object result) {
		if (result == null) {
			PushLogger.error("获取TOKEN失败,无返回值", null);
			owner.callback.onFailure(-1, "获取TOKEN失败,无返回值");
		} else {
	        ApiResponse response = (ApiResponse) result;
			switch (response.getCode()) {
			case 200:
				PushLogger.info("请求Token成功,耗时:"+(System.currentTimeMillis()-PushLogger.timestamp));
				owner.infoRequest = new ActivityInfoRequest(owner.activityId ,
						(String) response.getData());
				owner.infoRequest.setRequestType(0);
				// Resetting the timestamp here lets InfoCallback log the duration of the activity
				// request alone.
				PushLogger.timestamp = System.currentTimeMillis();
				owner.infoRequest.setListener(new InfoCallback(
						owner, owner.callback));
				owner.infoRequest.execute();
				break;

			case 400:
				// 时间校准后需要重新请求TOKEN
				if (response.needRetry()) {
					// The new request builds its parameters again, so its timestamp and sign use
					// the corrected SyncClock time.
					owner.tokenRequest = new TokenRequest(owner.userId ,
							owner.secret,owner.activityId);
					owner.tokenRequest.setRequestType(0);
					PushLogger.timestamp = System.currentTimeMillis();
					owner.tokenRequest.setListener(owner.tokenCallback);
					owner.tokenRequest.execute();
				} else {
					PushLogger.error("获取TOKEN失败,返回400",null);
					owner.callback.onFailure(response.getCode(), response.getMessage());
				}
				break;

			default:
				PushLogger.error("获取TOKEN失败,其他错误,错误码:"+response.getCode()+";错误原因:"+response.getMessage(),null);
				owner.callback.onFailure(response.getCode(), response.getMessage());
				break;
			}
		}
    }

}
