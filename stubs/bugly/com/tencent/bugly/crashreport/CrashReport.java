/*
 * Plain stand-in for Bugly's CrashReport (com.tencent.bugly.crashreport): the channel and user id that the app
 * sets label the reports, and each caught exception is written to the device log instead of Tencent's servers.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String appChannel = "";
    private static String userId = "";

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable e) {
        Log.e(TAG, "channel " + appChannel + ", user " + userId, e);
    }
}
