/*
 * Base application class that stores the application context and its resources in static fields
 * when the process starts.
 */
package org.cyvotra.lms;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

@SuppressLint("InflateParams")
public class BaseApplication extends Application {

    /**
     * Static fields stay null until onCreate has run.
     */
    static Context appContext;
    static Resources resources;

    private static String prefFileName = "creativelocker.pref";
    private static String lastRefreshPrefFileName = "last_refresh_time.pref";
    private static String emptyValue = "";
    private static boolean gingerbreadOrLater = false;

    static {
        // Set once during class initialization: true when the device API level is 9 or higher.
        if (Build.VERSION.SDK_INT >= 9) {
            gingerbreadOrLater = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        resources = appContext.getResources();
    }
}
