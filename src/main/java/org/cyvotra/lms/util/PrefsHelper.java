/*
 * Keeps one shared wrapper around the app's default SharedPreferences, with one editor reused for
 * every write. Each put commits synchronously and swallows any exception, and getters return 0 or
 * "" when a key is missing.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferences帮助类。
 */
public class PrefsHelper {
    private static PrefsHelper instance = null;

    private Context context = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The first context passed wins; later contexts are ignored once the instance exists.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    /**
     * The constructor is public, so extra instances can exist, though all of them read the same
     * default preferences file.
     */
    public PrefsHelper(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = this.preferences.edit();
    }

    public String getToken() {
        // Stored under "xgtoken"; "" until something saves that key.
        return this.preferences.getString("xgtoken", "");
    }

    /**
     * The push token that identifies this Android device to the server (login's
     * device_id_android); "" until a push service has stored one.
     */
    public String getDeviceIdAndroid() {
        return getToken();
    }

    public void putInt(String key, int value) {
        try {
            this.editor.putInt(key, value);
            // commit writes to disk synchronously on the calling thread.
            this.editor.commit();
        } catch (Exception e) {
            return;
        }
    }

    public int getInt(String key) {
        // A missing key and a stored 0 both return 0.
        return this.preferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        try {
            this.editor.putString(key, value);
            this.editor.commit();
        } catch (Exception e) {
            return;
        }
    }

    public String getString(String key) {
        return this.preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        try {
            this.editor.putBoolean(key, value);
            this.editor.commit();
        } catch (Exception e) {
            return;
        }
    }
}
