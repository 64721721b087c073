/*
 * Reads the active network from ConnectivityManager and the carrier name from TelephonyManager,
 * turning a missing service or network into "none", false or an empty string rather than null.
 */
package com.letv.recorder.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：类型、是否可用、是否已连接、运营商
 */
public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager gives null, which each caller treats as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * "wifi"、"mobile"(或其子类型名，如"LTE")、其它网络的类型名，无网络时为"none"
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that exists but is not yet connected also counts as none.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String subtype = info.getSubtypeName();
			// Example: a mobile network with subtype LTE gives LTE; a null or empty subtype gives
			// mobile.
			return subtype == null || subtype.length() == 0 ? "mobile" : subtype;
		}
		return info.getTypeName();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Available means the network could be used; it can be true while isNetworkConnected is
		// still false.
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 运营商名称，取不到时为""
	 */
	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager and a null name both end as an empty string.
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
