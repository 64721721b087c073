package com.lecloud.sdk.api.ad.utils;

import android.content.Context;

import com.lecloud.sdk.api.stats.utils.DeviceInfo;

public class DeviceInfoUtils {

	public static String getMacAddress(Context context) {
		return DeviceInfo.getMacAddress(context);
	}

	public static String getImei(Context context) {
		return DeviceInfo.getImei(context);
	}

	public static String getImsi(Context context) {
		return DeviceInfo.getImsi(context);
	}
}
