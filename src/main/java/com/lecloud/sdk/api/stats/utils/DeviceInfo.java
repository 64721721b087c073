package com.lecloud.sdk.api.stats.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device and network facts the reports carry. Values the system withholds are sent empty.
 */
public class DeviceInfo {

	/** When this run of the app began; with the device id it names the run. */
	private static final long RUN_START = System.currentTimeMillis();

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static String getAppRunId(Context context) {
		return getDeviceId(context) + "_" + RUN_START;
	}

	/** "wifi", "ethernet" or "mobile", or "none" without a connection. */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ethernet" : "mobile";
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
	}

	public static String getSsid(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info != null && info.getSSID() != null ? info.getSSID() : "";
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null ? wm.getConnectionInfo() : null;
	}

	public static String getImei(Context context) {
		try {
			String imei = getTelephony(context).getDeviceId();
			return imei != null ? imei : "";
		} catch (SecurityException e) {
			// no READ_PHONE_STATE, or a system that gives no device ids to apps
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String imsi = getTelephony(context).getSubscriberId();
			return imsi != null ? imsi : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** The client signature, or empty when it can't be made. */
	public static String getCs() {
		try {
			return ClientSignature.getSignature();
		} catch (Exception e) {
			return "";
		}
	}
}
