/*
 * Sends CDN stats events while the progress source is ready: reportCdnInit for an init dispatch
 * and reportCdnEvent for the current event, each through a CdnStatsRequest whose extras come from
 * buildBaseParams plus "ut" and "act". It reads the state the parent tracker copies into it
 * (event, uuid, rate, error count, timings) and the URL set through setReportUrl. Its attribute
 * setters do nothing, so parent attributes reach only CloudStats.
 */
package com.lecloud.sdk.api.stats.tracker;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.cdnlog.CdnStatsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportStats extends PlaybackStats {

	protected String currentUrl;

	protected String pageUrl;

	public ReportStats(Context context) {
		this.context = context;
	}

	/**
	 * Host part of currentUrl, or an empty string when currentUrl is unset.
	 */
	private String getDomain() {
		return !TextUtils.isEmpty(currentUrl) ? Uri.parse(currentUrl).getHost() : "";
	}

	/**
	 * Last path segment of currentUrl, or an empty string when currentUrl is unset.
	 */
	private String getStreamName() {
		return !TextUtils.isEmpty(currentUrl) ? Uri.parse(currentUrl).getLastPathSegment() : "";
	}

	@TargetApi(3)
	public static boolean isAppInBackground(Context context) {
		// Stays true unless the app's own process is found with foreground importance, so a
		// process missing from the list also counts as background.
		boolean isInBackground = true;
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.processName.equals(packageName)) {
				isInBackground = processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				break;
			}
		}

		return isInBackground;
	}
	
	/**
	 * "ut" holds playTime for "play", duration for "time", dragTime for "drag" and blockTime for
	 * "eblock" (sent as act "block"), and "-" for "end" or "finish"; events such as "init", "pa",
	 * "resume", "block" and "tg" send nothing here.
	 */
	public void reportCdnEvent() {
		if (source != null && source.isReady()) {
			Bundle dataBundle = new Bundle();
			switch (event) {
				case "play":
					dataBundle.putSerializable("ut", playTime + "");
					dataBundle.putString("act", "play");
					sendBundle(dataBundle);
					break;
				case "time":
					dataBundle.putString("ut", duration + "");
					dataBundle.putString("act", "time");
					sendBundle(dataBundle);
					break;
				case "end":
				case "finish":
					// Stop events are only reported while the app is in the foreground.
					if (!isAppInBackground(context)) {
						dataBundle.putSerializable("ut", "-");
						dataBundle.putString("act", event);
						sendBundle(dataBundle);
					}
					break;
				case "drag":
					dataBundle.putSerializable("ut", dragTime + "");
					dataBundle.putString("act", "drag");
					sendBundle(dataBundle);
					break;
				case "eblock":
					dataBundle.putSerializable("ut", blockTime + "");
					dataBundle.putString("act", "block");
					sendBundle(dataBundle);
					break;
			}
		}
	}

	/**
	 * CdnStatsRequest puts its own "url" after these extras, so the "url" from buildBaseParams is
	 * replaced by the package name.
	 */
	public void sendBundle(Bundle dataBundle) {
		CdnStatsRequest request = new CdnStatsRequest(context);
		HashMap<String, String> hashMap = buildBaseParams();
		hashMap.put("ut", dataBundle.getString("ut"));
		hashMap.put("act", dataBundle.getString("act"));
		request.setExtraParams(hashMap);
		request.setExtraParams(hashMap);
		request.executeOnPoolExecutor();
	}
	
	@Override
	public void setAttribute(String key, String value) {
		
	}
	
	@Override
	public void putAttribute(String key, String value) {
	
	}
	
	/**
	 * A null map is replaced by the base params; a non-null map is sent without the base params
	 * and gets "ut" and "act" written into it directly.
	 */
	public void reportCdnInit(Map<String, String> params) {
			if (source != null && source.isReady()) {
				CdnStatsRequest cloudLog = new CdnStatsRequest(context);
				if(params == null) {
					params = buildBaseParams();
				}
				params.put("ut", "-");
				params.put("act", "init");
				cloudLog.setExtraParams(params);
				cloudLog.executeOnPoolExecutor();
			}
	}
	
	/**
	 * "vt" comes from the rate, "ec" from the error count and "cu" from cdnUrl, which defaults to
	 * "-".
	 */
	protected HashMap<String, String> buildBaseParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uuid", uuid);
		params.put("url", pageUrl);
		params.put("curl", currentUrl);
		params.put("vt", getRate()+"");
		params.put("ec", getErrorCount()+"");
		params.put("cu", getCdnUrl());
		params.put("domain", getDomain());
		params.put("streamname", getStreamName());
		return params;
	}
	
}
