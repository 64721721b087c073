/*
 * Common base for the playback report requests: subclasses supply a path through getPath and add
 * their own query parameters on top of the random "r" value built here. The endpoint is either a
 * full URL given to setUrl or a default http host combined with the subclass path. Extra
 * parameters build up through addParams until a subclass copies them into its query map.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseStatsRequest extends HttpRequest {
	
	/**
	 * Created by addParams on its first call, so it stays null until addParams has been called at
	 * least once.
	 */
	protected Map<String, String> extraParams;

	private String url;
	
	public abstract String getPath();
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	public BaseStatsRequest(Context context){
		setContext(context);
	}

	/**
	 * Returns 12 random decimal digits, each from Math.random scaled to 0–9, for example
	 * "048213975061"; leading zeros are kept because the result is a string.
	 */
	private static String randomDigits(){
		StringBuilder sb = new StringBuilder();
		int count = 12;
		while(count>0){
			sb.append(((int)(Math.random()*10)));
			count--;
		}
		return sb.toString();
	}
	
	/**
	 * Merges rather than replaces, so repeated calls accumulate keys and later values win on a
	 * clash; a null or empty map only makes sure the map exists.
	 */
	public final void addParams(Map<String, String> params) {
		if (extraParams == null) {
			extraParams = new HashMap<String, String>();
		}
		if (params != null && !params.isEmpty()) {
			extraParams.putAll(params);
		}
	}
	
	@Override
	public Map<String, String> buildHttpClientParameter() {
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> buildHttpHeadParameter() {
		return new HashMap<String, String>();
	}

	@Override
	public Uri.Builder buildUrl() {
		Uri.Builder builder;
		// A non-empty override URL is used as is and getPath is ignored; otherwise the default
		// host is used, and a null path leaves the builder without a path.
		if (!TextUtils.isEmpty(url)) {
			builder = Uri.parse(url).buildUpon();
		} else {
			builder = new Uri.Builder();
			builder.scheme("http");
			String host = "playback-reports.example";
			String path = getPath();
			builder.authority(host);
			if (path != null) {
				builder.path(path);
			}
		}
		return builder;
	}

	@Override
	public Map<String, String> buildUrlParameter() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("r", randomDigits());
		return params;
	}
	
}
