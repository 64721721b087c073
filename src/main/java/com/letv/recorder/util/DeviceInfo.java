/*
 * Static helpers that report app and device details for logs. init caches the package name, the
 * version code and the telephony device id. Until init runs, getPackageName returns an empty
 * string, getVersionCode returns 0 and getDeviceSerial has no id part. The other getters read
 * Build fields or /proc/cpuinfo on every call.
 */
package com.letv.recorder.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    private static int versionCode;
    private static String packageName = "";

    /**
     * If the package is not found, versionCode stays 0. Without phone permission the
     * SecurityException is caught and deviceId stays empty.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getLibVersion() {
        return "2.5";
    }

    private static String deviceId = "";

    /**
     * Joins the telephony id and Build.SERIAL directly, with no separator between them.
     */
    public static String getDeviceSerial() {
        return deviceId + Build.SERIAL;
    }

    /**
     * Returns the whole first /proc/cpuinfo line that contains "hardware" in any case, label
     * included. Returns an empty string when no line matches and null when reading fails.
     */
    public static String getCpuHardware() {
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                if (text.toLowerCase().contains("hardware")) {
                    return text;
                }
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * From Lollipop on, joins Build.SUPPORTED_ABIS with commas and removes the trailing comma,
     * giving e.g. arm64-v8a,armeabi-v7a. Older versions report the two legacy ABI fields instead.
     */
    public static String getSupportedAbis() {
        StringBuilder builder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String abis[] = Build.SUPPORTED_ABIS;
            for(String s : abis) {
                builder.append(s + ",");
            }
            builder.deleteCharAt(builder.length() - 1);
        } else {
            builder.append(Build.CPU_ABI + "," + Build.CPU_ABI2);
        }
        return builder.toString();
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }
}
