/*
 * Obtains a push token for a user and activity, signing the parameters with the secret and with
 * the time from SyncClock. A 400 whose errCode reports wrong device time sets SyncClock to the
 * server's rightTimestamp and marks the response for retry. TokenCallback answers that mark by
 * sending a new TokenRequest. Every other outcome becomes an ApiResponse with a message, or code
 * -1 when the body isn't JSON.
 */
package com.letv.recorder.request;

import android.net.Uri;
import android.text.TextUtils;

import com.net.http.async.request.HttpRequest;
import com.letv.recorder.util.Md5Util;
import com.letv.recorder.util.PushLogger;
import com.letv.recorder.util.SyncClock;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenRequest extends HttpRequest {

	private String secret = "";
	
	private String userId = "";
	
	private String activityId = "";
	
	/**
	 * Limits clock-correction retries to 3 for this request object.
	 */
	private int retryCount = 0;
	
	public TokenRequest(String userId, String secret, String activityId) {
	    this.userId = userId;
	    this.secret = secret;
	    this.activityId = activityId;
	    this.retryCount = 0;
    }

	@Override
    public final Object parseResponse(final Object value) {
		PushLogger.info("获取TOKEN请求地址:"+getRequestUrl());
		ApiResponse ar = null;
		if (value != null && !TextUtils.isEmpty(value.toString())) {
			ar = new ApiResponse();
			ar.setCode(getResponseCode());
			try {
				switch (getResponseCode()) {
				case 200:
					JSONObject object = new JSONObject(value.toString());
					String token = object.optString("token");
					ar.setData(token);
					break;
				case 400:
					JSONObject obj = new JSONObject(value.toString());
					String errCode = obj.optString("errCode");
					String errMsg = obj.optString("errMsg");
					// optLong gives 0 when rightTimestamp is absent, so the retry condition then
					// fails and the error code and message are used instead.
					Long rightTimestamp = obj.optLong("rightTimestamp");
					// 手机时间不正确时按服务器时间校准并标记重试
					if ("E01019".equals(errCode) && rightTimestamp > 0 && retryCount < 3) {
						retryCount ++;
						SyncClock.getInstance().setCurrentTime(rightTimestamp);
						ar.markRetry();
						PushLogger.error("手机时间不正确,开启重试,当前重试次数:"+retryCount+",重试时间:"+rightTimestamp, null);
					} else {
						ar.setMessage(errCode+errMsg);
					}
					break;
				case 500:
					JSONObject json = new JSONObject(value.toString());
					ar.setMessage(json.optString("errMsg"));
					break;
				default:
					ar.setMessage("其他网络异常");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ar.setCode(-1);
				ar.setMessage("JSON解析失败");
			}
		}
		return ar;
	}

	@Override
    public final Uri.Builder buildUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.open.example");
        builder.path("/live/execute");
        return builder;
	}

	@Override
    public final Map<String, String> buildParams() {
        // TreeMap keeps keys in ascending order, so the signed string is built as activityId,
        // method, timestamp, userid, ver, each key followed by its value. The secret is appended
        // and the MD5 is sent as sign. sign is added after hashing, so it is not part of its own
        // input.
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("userid",userId);
        // The timestamp comes from SyncClock, so a request built after a clock correction carries
        // the server-aligned time.
        paramMap.put("timestamp",SyncClock.getInstance().getTime()+"");
        paramMap.put("activityId",activityId);
        paramMap.put("ver","3.0");
        paramMap.put("method","letv.cloudlive.activity.getPushToken");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
        	sb.append(entry.getKey());
        	sb.append(entry.getValue());
        }
    	sb.append(secret);
    	paramMap.put("sign", Md5Util.md5String(sb.toString()));
        return paramMap;
	}

}
