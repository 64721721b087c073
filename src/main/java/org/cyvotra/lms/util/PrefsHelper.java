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
     * The first context passed is kept for the process lifetime. Later calls ignore their
     * argument.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public PrefsHelper(Context paramContext) {
        this.context = paramContext;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
        // One editor is reused by every write. commit is synchronous and runs on the calling
        // thread.
        this.editor = this.preferences.edit();
    }

    public String getToken() {
        // Missing keys give "". getString does the same, and getInt gives 0.
        return this.preferences.getString("xgtoken", "");
    }

    /**
     * The push token that identifies this Android device to the server (login's
     * device_id_android); "" until a push service has stored one.
     */
    public String getDeviceIdAndroid() {
        return getToken();
    }

    public void putInt(String paramString, int paramInt) {
        try {
            this.editor.putInt(paramString, paramInt);
            this.editor.commit();
        } catch (Exception localException) {
            return;
        }
    }

    public int getInt(String paramString) {
        return this.preferences.getInt(paramString, 0);
    }

    public void putString(String paramString1, String paramString2) {
        try {
            this.editor.putString(paramString1, paramString2);
            this.editor.commit();
        } catch (Exception localException) {
            return;
        }
    }

    public String getString(String paramString) {
        return this.preferences.getString(paramString, "");
    }

    public void putBoolean(String paramString, boolean paramBoolean) {
        try {
            this.editor.putBoolean(paramString, paramBoolean);
            this.editor.commit();
        } catch (Exception localException) {
            return;
        }
    }
}
