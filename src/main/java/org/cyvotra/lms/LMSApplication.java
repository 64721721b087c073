/*
 * Application entry point. It records the instance and context, then configures the HTTP and
 * download libraries, installs crash handling and crash reporting, and starts the video player
 * core only in the main process. A player listener tracks whether the player's streaming engine is
 * running and restarts it after a disconnect. Tenant URL and settings helpers read from
 * preferences or ConfigStore.
 */
package org.cyvotra.lms;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.listener.OnInitCmfListener;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.StringUtils;

/**
 * LMS应用
 *
 */
public class LMSApplication extends Application {

    private static final String TAG = LMSApplication.class.getSimpleName();
    /**
     * Updated by the player init listener callbacks. It stays false until a start succeeds.
     */
    public static boolean cdeStarted=false;
    public static Context appContext;
    /**
     * Holder for the running instance. getInstance returns null until onCreate has set it.
     */
    private static class InstanceHolder {
        /**
         * The holder keeps the running application instance, set in onCreate.
         */
        public static LMSApplication INSTANCE;
    }

    public static LMSApplication getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedPreferences preferences = null;

    private int[] dimensions = new int[2];
    private float scale = 1.5f;

    private String cachedString = "";
    private String tenantUrl = "";


    /**
     * MultiDex.install runs in attachBaseContext so that secondary dex classes can load before
     * onCreate uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and the instance are set first, because CrashHandler's helper thread later
        // calls LMSApplication.getInstance.
        appContext = getApplicationContext();
        InstanceHolder.INSTANCE = this;
        initPreferences();
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter());
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Reads and writes time out after 60 seconds and connecting after 15. Responses are
            // not cached, and failed requests are retried twice.
            builder.readTimeout(60000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            com.lzy.okgo.OkGo.getInstance().init(this).setCacheMode(CacheMode.NO_CACHE).setRetryCount(2)
                    .setOkHttpClient(builder.build()).getCommonHeaders();
            String appVersionName = CommonUtils.getPackageInfo(this).versionName;
            int appVersionCode = CommonUtils.getPackageInfo(this).versionCode;
            com.lzy.okgo.OkGo.getInstance().getCommonHeaders();
            // Puts the version in front of the default user agent. For example, version name 2.1
            // with code 21 gives "(2.1_21)" followed by the existing agent string.
            HttpHeaders.setUserAgent("(" + appVersionName + "_" + appVersionCode + ")" + HttpHeaders.getUserAgent());
            com.lzy.okserver.OkDownload.getInstance().setFolder(FileUtils.DOWNLOAD_DIR);
            // Sets the download folder and a core pool of five download threads.
            com.lzy.okserver.OkDownload.getInstance().getThreadPool().setCorePoolSize(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 捕捉异常
        CrashHandler.getInstance().init(appContext);
        Bugly.init(appContext, "YOUR_BUGLY_APP_ID", false);
        initLeCloudPlayer();
    }

    /**
     * Scans the running processes for a matching pid. Returns null if the system gives no list or
     * no process matches.
     */
    public static String findProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = apps.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }



    public static Context getAppContext() {
        return appContext;
    }

    public void initLeCloudPlayer() {

    String currentProcName = findProcessName(this, android.os.Process.myPid());
    // The main process is named after the package. Any other process of the app (for example one
    // with a ":suffix" name) skips player setup, and cdeStarted stays false there.
    if (getApplicationInfo().packageName.equals(currentProcName)) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // All config values are strings, so the numbers are concatenated with "". The map is
            // final so the disconnect callback can re-init with the same settings.
            final LinkedHashMap<String, String> config = new LinkedHashMap<String, String>();
            config.put("hostType", 1 + "");
            config.put("logOutPut", "0");
            config.put("cdePort", "false");
            config.put("schemeType", "0");
            config.put("appVersionName", packageInfo.versionName);
            config.put("appVersionCode", packageInfo.versionCode + "");
            config.put("appPackageName", getPackageName());
            config.put("appName", "bcloud_android");

            LeCloudPlayerConfig.setmInitCmfListener(new OnInitCmfListener() {
                @Override
                public void onCmfCoreInitSuccess() {

                }

                @Override
                public void onCmfCoreInitFail() {

                }

                @Override
                public void onCdeStartSuccess() {
                    cdeStarted=true;
                }

                @Override
                public void onCdeStartFail() {
                    cdeStarted=false;
                }

                @Override
                public void onCmfDisconnected() {
                    // After a disconnect, the flag is cleared and init runs again with the same
                    // config. Success is reported again through onCdeStartSuccess.
                    try {
                        cdeStarted=false;
                        LeCloudPlayerConfig.init(getApplicationContext(), config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            LeCloudPlayerConfig.init(getApplicationContext(), config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
    private void initPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Values that StringUtils.isEmpty reports as empty are not stored, so a key set earlier keeps
     * its old value.
     */
    public void putConfig(String key, String value) {
        if (!StringUtils.isEmpty(value))
            ConfigStore.getInstance(this).put(key, value);
    }

    public String getTenantUrl() {
        // The value is loaded lazily from PrefsHelper's "tenantUrl" entry while the field is
        // empty. An empty stored value is therefore read again on every call.
        if (TextUtils.isEmpty(this.tenantUrl)){
            this.tenantUrl = PrefsHelper.getInstance(getAppContext()).getString("tenantUrl");
        }
        return tenantUrl;
    }

    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTenantUrl(String tenantUrl) {
        this.tenantUrl = tenantUrl;
    }

    /**
     * Sends an exception that was caught to the crash-reporting service; the app keeps running.
     */
    public static void reportException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

}
