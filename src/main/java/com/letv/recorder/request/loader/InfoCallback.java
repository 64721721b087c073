/*
 * Receives the ActivityInfoRequest result, the second step that TokenCallback starts, and reports
 * to the caller's RequestCallback. A 200 response passes its RecorderInfo to onSuccess. Anything
 * else goes to onFailure with the response's code and message, or with -1 for a null result.
 */
package com.letv.recorder.request.loader;

import com.net.http.async.request.HttpRequest;
import com.net.http.async.request.HttpRequestListener;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.request.ApiResponse;
import com.letv.recorder.request.RequestCallback;
import com.letv.recorder.util.PushLogger;

final class InfoCallback implements HttpRequestListener {

	final RequestCallback callback;
	final LiveInfoLoader owner;

	InfoCallback(final LiveInfoLoader owner,
			final RequestCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
    public final void onResult(HttpRequest request, Object result) {
		if (result == null) {
			PushLogger.error("获取机位信息失败,无返回值", null);
			callback.onFailure(-1, "获取机位信息失败,无返回值");
		} else {
			ApiResponse response = (ApiResponse) result;
			switch (response.getCode()) {
			case 200:
				RecorderInfo recorderInfo = (RecorderInfo) response.getData();
				// The elapsed time is measured from PushLogger.timestamp, which TokenCallback
				// resets just before sending this request.
				PushLogger.info("请求机位信息成功,耗时:"+(System.currentTimeMillis()-PushLogger.timestamp));
				callback.onSuccess(recorderInfo);
				break;
			default:
				PushLogger.error("获取TOKEN失败,其他错误,错误码:"+response.getCode()+";错误原因:"+response.getMessage(),null);
				callback.onFailure(response.getCode(), response.getMessage());
				break;
			}
		}
    }

}
