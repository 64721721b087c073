package com.lecloud.sdk.config;

import android.content.Context;

import com.lecloud.sdk.listener.OnInitCmfListener;
import com.letvcloud.cmf.CmfHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Player SDK configuration: keeps the init parameters and starts the player core with them.
 */
public class LeCloudPlayerConfig {

	/** hostType 2 is a TV box, any other value a phone or pad. */
	private static final String HOST_TYPE_TV = "2";

	private static LeCloudPlayerConfig sInstance = new LeCloudPlayerConfig();
	private static OnInitCmfListener mInitCmfListener;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public static LeCloudPlayerConfig getInstance() {
		return sInstance;
	}

	public static void setmInitCmfListener(OnInitCmfListener listener) {
		mInitCmfListener = listener;
	}

	/**
	 * Keeps the parameters and starts the core; the listener hears whether the data engine and the core came up.
	 */
	public static void init(Context context, LinkedHashMap<String, String> config) {
		sInstance.params.clear();
		sInstance.params.putAll(config);
		boolean cde = CmfHelper.getInstance().start(context.getApplicationContext(), config);
		OnInitCmfListener listener = mInitCmfListener;
		if (listener == null) {
			return;
		}
		if (cde) {
			listener.onCdeStartSuccess();
			listener.onCmfCoreInitSuccess();
		} else {
			listener.onCdeStartFail();
			listener.onCmfCoreInitFail();
		}
	}

	/** The client form the statistics report: "android-tv" for a TV host, else "android". */
	public String getCf() {
		return HOST_TYPE_TV.equals(params.get("hostType")) ? "android-tv" : "android";
	}
}
