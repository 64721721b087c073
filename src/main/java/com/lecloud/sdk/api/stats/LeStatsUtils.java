/*
 * Gathers playback statistics: init fills a shared static parameter map with device data, and
 * onEvent turns each playback event into a request run on a pool executor. The init event goes to
 * an env request, most others to a take_pl request tagged with an action code, and errors through
 * playerErrorRequest to an er request. statsParams is static state shared by addParam,
 * getStatsParams, setStatsParams and init; the event requests send only the map passed to them
 * plus their own fixed keys.
 */
package com.lecloud.sdk.api.stats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.report.CloudPlRequest;
import com.lecloud.sdk.api.stats.report.EnvRequest;
import com.lecloud.sdk.api.stats.report.ErRequest;
import com.lecloud.sdk.api.stats.utils.ClientSignature;
import com.lecloud.sdk.api.stats.utils.DesEncrypter;
import com.lecloud.sdk.api.stats.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计入口
 */

public enum LeStatsUtils {
	INSTANCE;

	private static final String STATS_VER = "3.7.5";
	private static String desKey = "DES_KEY_PLACEHOLDER";

	public enum EventType {
		/**
		 * 播放器初始化
		 */
		STATS_EVENT_PLAY_INIT,

		/**
		 * 视频初始化，开始播放事件
		 */
		STATS_EVENT_PLAYING,

		/**
		 * 播放过程中的错误
		 */
		STATS_EVENT_PLAY_ERROR,

		/**
		 * 心跳事件
		 */
		STATS_EVENT_PLAY_TIME,

		/**
		 * 缓冲事件开始事件
		 */
		STATS_EVENT_PLAY_BLOCK,

		/**
		 * 播放事件开始事件
		 */
		STATS_EVENT_PLAY_EBLOCK,

		/**
		 * 每个视频播放的准备阶段耗时统计事件 ---对于进入下一个流，重新发起请求
		 */
		STATS_EVENT_PLAY_FINISH,

		/**
		 * 播放结束
		 */
		STATS_EVENT_PLAY_END,
		/**
		 * 切换比特率
		 */
		STATS_EVENT_PLAY_TG,
		/**
		 * 拖拽进度
		 */
		STATS_EVENT_PLAY_DRAG,
		/**
		 * 请求广告
		 */
		STATS_EVENT_PLAY_PA,
	}

    // 数据统计用到的参数
	protected static Map<String, String> statsParams;

	/**
	 * 添加加数据统计参数
	 */
	public static void addParam(String key, String value) {
		// Created lazily so addParam works before init; a later init replaces the map and drops
		// these entries.
		if (statsParams == null) {
			statsParams = new HashMap<String, String>();
		}

		// Empty or null keys and null values are ignored.
		if (!TextUtils.isEmpty(key) && value != null) {
			statsParams.put(key, value);
		}
	}

	/**
	 * 数据统计参数
	 */

	public static Map<String, String> getStatsParams() {
		return statsParams;
	}

	/**
	 * 注册数据统计
	 * 
	 */
	public static void init(Context context, Map<String, String> params) {
		// Rebuilds the map on each call; the IMEI is DES-encrypted with desKey before it is
		// stored.
		statsParams = new HashMap<String, String>();
		statsParams.put("ver", STATS_VER);
		statsParams.put("auid", DeviceInfo.getDeviceId(context));
		statsParams.put("nt", DeviceInfo.getNetType(context));
		statsParams.put("mac", DeviceInfo.getMacAddress(context));
		statsParams.put("wmac", DeviceInfo.getMacAddress(context));
		statsParams.put("im", DesEncrypter.encrypt(desKey, DeviceInfo.getImei(context).getBytes()));
		statsParams.put("imsi", DeviceInfo.getImsi(context));
		// apprunid is written into the caller's map, which must be non-null and mutable; its
		// entries are copied last, so they override device fields with the same key.
		params.put("apprunid", DeviceInfo.getAppRunId(context));
		statsParams.putAll(params);

	}

	public static void onEvent(Context context, EventType eventType, final Map<String, String> params) {
		// Each event becomes a take_pl request whose ac is the code given here, e.g.
		// STATS_EVENT_PLAY_BLOCK sends ac=block; STATS_EVENT_PLAY_INIT goes to the env request
		// instead.
		switch (eventType) {
		case STATS_EVENT_PLAY_INIT:
			playerInitRequest(context, params);

			break;

		case STATS_EVENT_PLAYING:
			playerPlayingRequest(context, "play", params);

			break;

		case STATS_EVENT_PLAY_TIME:

			playerPlayingRequest(context, "time", params);

			break;

		case STATS_EVENT_PLAY_BLOCK:
			playerPlayingRequest(context, "block", params);

			break;

		case STATS_EVENT_PLAY_EBLOCK:
			playerPlayingRequest(context, "eblock", params);

			break;

		case STATS_EVENT_PLAY_FINISH:
			playerPlayingRequest(context, "finish", params);

			break;

		case STATS_EVENT_PLAY_END:
			playerPlayingRequest(context, "end", params);

			break;

		case STATS_EVENT_PLAY_TG:
			playerPlayingRequest(context, "tg", params);
			break;

		case STATS_EVENT_PLAY_DRAG:
			playerPlayingRequest(context, "drag", params);

			break;
		case STATS_EVENT_PLAY_PA:
			playerPlayingRequest(context, "pa", params);

			break;

		// STATS_EVENT_PLAY_ERROR has no case and lands here, sending nothing.
		default:
			break;
		}
	}

	/**
	 * env接口
	 * 
	 * @param params
	 */
	public static void playerInitRequest(final Context context, Map<String, String> params) {

		// -----------------------发起环境请求-----------------------
		EnvRequest envRequest = new EnvRequest(context);
		Map<String, String> envParams = new HashMap<String, String>();
		envParams.put("src", "pl");

		// A signature failure is only logged, and the request still goes out without cs.
		try {
			envParams.put("cs", ClientSignature.getSignature());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty SSID is sent as an empty value; otherwise quotation marks are stripped.
		if (TextUtils.isEmpty(DeviceInfo.getSsid(context))) {
			envParams.put("ssid", "");
		} else {
			envParams.put("ssid", DeviceInfo.getSsid(context).replaceAll("\"", ""));
		}

		// Caller params are added last, so they can override src, cs or ssid.
		envParams.putAll(params);
		envRequest.addParams(envParams);
		envRequest.executeOnPoolExecutor();
	}

	/**
	 * // -----------------------发起take_pl请求-----------------------
	 * 
	 * @param params
	 * @param ac
	 */

	public static void playerPlayingRequest(final Context context, String ac, Map<String, String> params) {

		CloudPlRequest cloudPlRequest = new CloudPlRequest(context);
		Map<String, String> playerParams = new HashMap<String, String>();
		playerParams.put("ac", ac);
		// Added after ac, so a caller entry named ac replaces the event code.
		playerParams.putAll(params);
		cloudPlRequest.addParams(playerParams);
		cloudPlRequest.executeOnPoolExecutor();
	}

	/**
	 * // -----------------------发起er请求--------------------
	 * 
	 * @param context
	 * @param bundle
	 * @param params
	 */
	public final void playerErrorRequest(Context context, Bundle bundle, Map<String, String> params) {
		ErRequest erRequest = new ErRequest(context);
		Map<String, String> erParams = new HashMap<String, String>();
		erParams.put("ap", "1");
		// Bundle.getInt gives 0 when status_code is absent.
		erParams.put("err", String.valueOf(bundle.getInt("status_code")));

		erRequest.addParams(erParams);
		erRequest.executeOnPoolExecutor();

	}

	public static void setStatsParams(Map<String, String> statsParams) {
		INSTANCE.statsParams = statsParams;
	}
}
