/*
 * Builds a play-event report request: fixed version and flag values and two current timestamps are
 * added to the random "r" value, and then the caller's extras are copied in over them. The
 * response is ignored.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;

import java.util.Map;

public final class CloudPlRequest extends BaseStatsRequest {

	public CloudPlRequest(Context context) {
		super(context);
	}

	@Override
	public final String getPath() {
		return "/cloud_pl/";
	}

	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> params = super.buildUrlParameter();
		params.put("pv", "4.6");
		params.put("prl", "0");
		params.put("ctime", System.currentTimeMillis() + "");
		params.put("stime", System.currentTimeMillis() + "");
		params.put("owner", "1");
		// Extras go in last, so caller values replace defaults such as "pv" or "stime".
		synchronized ( this ) {
			params.putAll(extraParams);
		}
		return params;
	}

	@Override
	public final Object parseData(Object result) {
		return null;
	}

}
