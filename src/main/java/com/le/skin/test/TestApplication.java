/*
 * Passes the application object to TestManager's shared instance once, when the process starts.
 */
package com.le.skin.test;

import android.app.Application;

public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TestManager.getInstance().init(this);
    }
}
