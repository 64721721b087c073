/*
 * Builds the HTTP request that uploads a feedback log: buildUrl takes scheme and host from the
 * FEED_BACK_LOG endpoint and fixes the path, and buildUrlParameter puts device and SDK fields in
 * the query together with the log entries set through setParams. Client and head parameters are
 * empty maps and parseData returns null, so the response is not turned into data.
 */
package com.lecloud.sdk.api.stats.feedback;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.url.UrlEndpoint;
import com.lecloud.sdk.api.url.UrlManager;
import com.lecloud.sdk.api.stats.utils.DeviceInfo;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackLogRequest extends HttpRequest {

	public FeedbackLogRequest(Context context, String url, String userTag) {
		super(context, url, userTag);
	}

	protected Map<String, String> params;

	/**
	 * Must be given a non-null map before the URL is built, since buildUrlParameter copies every
	 * entry.
	 */
	public final void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public final Map<String, String> buildHttpClientParameter() {
		return new HashMap<String, String>();
	}

	@Override
	public final Map<String, String> buildHttpHeadParameter() {
		return new HashMap<String, String>();
	}

	@Override
	public final Uri.Builder buildUrl() {
		Uri.Builder builder = new Uri.Builder();
		new UrlManager();
		UrlEndpoint ue = UrlManager.getEndpoint("FEED_BACK_LOG");
		builder.scheme(ue.getScheme());
		builder.authority(ue.getAuthority());
		builder.path("/sdk/epl");
		return builder;
	}

	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> urlParameter = new HashMap<String, String>();
		urlParameter.put("ver", "2.0");

		// p3 is 330 when the configured cf is android-tv and 322 for any other value.
		if(LeCloudPlayerConfig.getInstance().getCf().equals("android-tv")){
			urlParameter.put("p3", "330");
		}else{
			urlParameter.put("p3", "322");
		}
		urlParameter.put("packagename", mContext.getPackageName());
		urlParameter.put("deviceid", DeviceInfo.getDeviceId(mContext));
		urlParameter.put("pver", "4.6");
		urlParameter.put("mtype", "cloud");
		urlParameter.put("type", "1");
		urlParameter.put("mac", DeviceInfo.getMacAddress(mContext));
		urlParameter.put("wmac", DeviceInfo.getMacAddress(mContext));
		urlParameter.put("os", "android");
		urlParameter.put("osv", DeviceInfo.getOsVersion());
		urlParameter.put("bd", DeviceInfo.getBrand());
		urlParameter.put("xh", DeviceInfo.getModel());
		urlParameter.put("nt", DeviceInfo.getNetType(mContext));

		// 日志内容的上传
		synchronized (this) {
			urlParameter.putAll(params);
		}


		return urlParameter;
	}

	@Override
	public final Object parseData(Object dData) {
		return null;
	}
}
