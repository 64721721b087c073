/*
 * Turns playback state into cloud report requests: sendPlayReport, sendEnvReport and reportExit
 * each build a request, attach the shared stats params and the uuid, and run it on the pool
 * executor. Attributes forwarded by the parent tracker build up in playParams for play reports and
 * envParams for exit reports until reset clears them. Each send is skipped when the source is set
 * and ready, which is exactly when ReportStats sends CDN events instead.
 */
package com.lecloud.sdk.api.stats.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.LeStatsUtils;
import com.lecloud.sdk.api.stats.report.CloudPlRequest;
import com.lecloud.sdk.api.stats.report.EnvRequest;
import com.lecloud.sdk.api.stats.report.ErRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStats extends PlaybackStats {

	private Map<String, String> playParams;

	private Map<String, String> envParams;
	
	private String requestUrl;

	/**
	 * Uses the parent's no-argument constructor, so timerHandler, storage and the child list stay
	 * null; this instance only builds reports from the state the parent copies into it.
	 */
	public CloudStats(Context context) {
		this.context = context;
		playParams = new HashMap<String, String>();
		envParams = new HashMap<String, String>();
	}

	// Cloud reports are sent only when no source is set or the source is not ready.
	public void reportExit() {
		if (source == null || !source.isReady()) {
			ErRequest request = new ErRequest(context);
			if (!TextUtils.isEmpty(requestUrl)) {
				request.setUrl(requestUrl);
			}
			// envParams keeps its earlier entries between calls, so attributes added through
			// putAttribute go along too; stats params and the uuid overwrite attributes with the
			// same name.
			envParams.putAll(getStatsParams());
			envParams.put("uuid", uuid);
			envParams.put("et", "pl");
			envParams.put("stime", String.valueOf(System.currentTimeMillis()));
			request.addParams(envParams);
			request.executeOnPoolExecutor();
		}
	}
	
	/**
	 * Subclasses can override this to change the common parameters merged into every cloud report.
	 */
	protected Map<String, String> getStatsParams() {
		return LeStatsUtils.getStatsParams();
	}
	
	@Override
	public void setAttribute(String key, String value) {
		if (playParams == null) {
			playParams = new HashMap<String, String>();
		}
		playParams.put(key, value);
	}
	
	@Override
	public void putAttribute(String key, String value) {
		if (envParams == null) {
			envParams = new ConcurrentHashMap<String, String>();
		}
		envParams.put(key, value);
	}
	
	public void sendEnvReport(Map<String, String> params) {
		if (source == null || !source.isReady()) {
			EnvRequest request = new EnvRequest(context);
			if (!TextUtils.isEmpty(requestUrl)) {
				request.setUrl(requestUrl);
			}
			// A non-null caller map is written into directly; a null one is replaced by a new
			// local map.
			if (params == null) {
				params = new HashMap<String, String>();
			}
			params.putAll(getStatsParams());
			params.put("uuid", uuid);
			request.addParams(params);
			request.executeOnPoolExecutor();
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		playParams.clear();
		envParams.clear();
	}

	/**
	 * Synchronized on this tracker, so two concurrent calls do not write to playParams at the same
	 * time.
	 */
	synchronized public void sendPlayReport() {
		if (source == null || !source.isReady()) {
			CloudPlRequest request = new CloudPlRequest(context);
			// "ac" carries the current event name that the parent's setEvent copied down, for
			// example "play" or "time".
			playParams.put("ac", event);
			if (!TextUtils.isEmpty(requestUrl)) {
				request.setUrl(requestUrl);
			}
			playParams.putAll(getStatsParams());
			// Playback position in seconds, 0 when there is no source
			long prg = source != null && source.getPosition()>0?(source.getPosition()/1000):0;
			// For example, a position of 65400 ms gives 65; the value is cast to int before it is
			// formatted.
			playParams.put("prg", String.valueOf((int)prg));
			playParams.put("uuid", uuid);
			request.addParams(playParams);
			request.executeOnPoolExecutor();
		}
	}
	
}
