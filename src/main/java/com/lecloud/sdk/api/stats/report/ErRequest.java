/*
 * Builds the exit report request for the "/er/" path, with the same device and screen fields as
 * the environment report except "ssid" and "cs", followed by the caller's extras.
 * CloudStats.reportExit uses it with "et" set to "pl", and the response is ignored.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;
import android.util.Pair;

import com.lecloud.sdk.api.stats.utils.DeviceInfo;
import com.lecloud.sdk.api.stats.util.ScreenUtils;

import java.util.Map;

public final class ErRequest extends BaseStatsRequest {

	public ErRequest(Context context) {
		super(context);
	}
	
	@Override
	public final String getPath() {
		return "/er/";
	}

	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> params = super.buildUrlParameter();
		params.put("os", "android");
		params.put("osv", DeviceInfo.getOsVersion());
		params.put("bd", DeviceInfo.getBrand());
		params.put("xh", DeviceInfo.getModel());
		Pair resolution = ScreenUtils.getResolution(mContext);
		params.put("ro", resolution.first + "_" + resolution.second);
		params.put("stime", System.currentTimeMillis() + "");
		params.put("ctime", System.currentTimeMillis() + "");
		// "model" repeats the value already sent as "xh".
		params.put("model", DeviceInfo.getModel());
		// Copied last, so the extras from reportExit, which carry their own "stime", replace the
		// timestamp set above.
		synchronized (this) {
			params.putAll(extraParams);
		}
		return params;
	}

	@Override
	public final Object parseData(Object result) {
		return null;
	}

}
