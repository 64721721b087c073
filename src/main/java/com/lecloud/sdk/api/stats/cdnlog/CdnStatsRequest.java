/*
 * Builds a CDN stats request for a fixed http endpoint, with empty client and header parameter
 * maps and query parameters made from caller-supplied extras plus device, network, platform and
 * per-request counter values. parseData drops any response by returning null. ReportStats creates
 * one per event, sets its extras and executes it.
 */
package com.lecloud.sdk.api.stats.cdnlog;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.stats.util.PlatformConfig;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.http.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class CdnStatsRequest extends HttpRequest {

	protected Map<String, String> extraParams;
	
	/**
	 * Shared by all instances and pre-incremented in buildUrlParameter, so the first request built
	 * in a process sends "no"=1, the next 2, and so on.
	 */
	protected static int requestCount = 0;

	public CdnStatsRequest(Context context) {
		setContext(context);
	}
	
	public final void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
    }

	@Override
	public Object parseData(Object result) {
		return null;
	}

	@Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority("delivery-metrics.example");
        builder.path("3/cdn/");

        return builder;
    }

	@Override
    public Map<String,String> buildHttpClientParameter() {
		return new HashMap<String, String>();
    }
	
	@Override
	public Map<String, String> buildHttpHeadParameter() {
		return new HashMap<String, String>();
	}
	
	@Override
	public Map<String, String> buildUrlParameter() {
		Map<String, String> params = new HashMap<String, String>();
		// Extras are copied first, so an extra whose key matches a fixed entry below, such as
		// "device", "t" or "url", is overwritten.
		if (extraParams != null && !extraParams.isEmpty()) {
			params.putAll(extraParams);
		}
		params.put("device", DeviceUtils.getDevice());
		params.put("os", DeviceUtils.getOs());
		params.put("nt", DeviceUtils.getNetworkType(mContext));
		params.put("ver", "1.0");
		params.put("pv", "4.6");
		params.put("ref", "-");
		String type = PlatformConfig.getInstance().getPlatformType();
		// "t" defaults to "a"; only the platform type "android-tv" switches it to "t", while
		// "android-app" or any other value keeps "a".
		String t = "a";
		if(type.equals("android-tv")){
			t = "t";
		} else if(type.equals("android-app")) {
			t = "a";
		}
		params.put("t", t);
		// "co" joins the device id and the current millisecond time with an underscore.
		params.put("co", DeviceUtils.getDeviceId(mContext)+"_"+System.currentTimeMillis());
		params.put("no", ++requestCount +"");
		Context context = mContext;
		// With no context "url" is an empty string; otherwise it holds the app package name.
		params.put("url", context != null ? context.getApplicationInfo().packageName : "");
		return params;
	}

}
