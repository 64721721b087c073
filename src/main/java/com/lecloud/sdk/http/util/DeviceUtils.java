package com.lecloud.sdk.http.util;

import android.content.Context;

import com.lecloud.sdk.api.stats.utils.DeviceInfo;

/**
 * Device facts for the CDN log, as the statistics report them.
 */
public class DeviceUtils {

	public static String getDevice() {
		return DeviceInfo.getModel();
	}

	/** "android_" and the system version. */
	public static String getOs() {
		return "android_" + DeviceInfo.getOsVersion();
	}

	public static String getNetworkType(Context context) {
		return DeviceInfo.getNetType(context);
	}

	public static String getDeviceId(Context context) {
		return DeviceInfo.getDeviceId(context);
	}
}
