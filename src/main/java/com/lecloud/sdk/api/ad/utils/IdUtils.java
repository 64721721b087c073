package com.lecloud.sdk.api.ad.utils;

import android.content.Context;

import com.lecloud.sdk.api.stats.utils.DeviceInfo;

public class IdUtils {

	/** Names this run of the app. */
	public static String getUuid(Context context) {
		return DeviceInfo.getAppRunId(context);
	}

	/** Names the device (client). */
	public static String getCuid(Context context) {
		return DeviceInfo.getDeviceId(context);
	}
}
