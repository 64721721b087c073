/*
 * Plain stand-in for Tencent Bugly (com.tencent.bugly), the crash-reporting service. The real SDK uploads to
 * Tencent's servers and loads native parts, neither of which can run here. CrashReport writes what it would report to
 * the device log.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    /** Nothing to set up: with no service to register the app with, reports go to the device log. */
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
