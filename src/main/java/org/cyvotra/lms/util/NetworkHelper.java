/*
 * Wraps OkGo GET and POST calls behind a lazily created singleton and adds static helpers that
 * check connectivity or probe a URL with HttpURLConnection. get and post first check connectivity;
 * when offline they show a toast, post an ECode.CANCEL_DIALOG event and return without ever
 * calling the callback. Requests are tagged with the calling context, which groups them under it
 * in OkGo. post adds ApiEndpoints common parameters except for the auth URL, while postWithClient
 * always adds them and skips the connectivity check. getFileSize and getFinalUrl open a blocking
 * connection, so they must not run on the main thread.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;

import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.eventbus.ECode;

/**
 * 网络请求封装类。 OkGo实现
 */

public class NetworkHelper {

    private static Context appContext = null;
    private static NetworkHelper instance = null;

    private NetworkHelper() {
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public void get(final Context context, String url, final StringCallback callback) {
        if (!isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "网络未连接.......");
            EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "网络未连接.......");
            return;
        }
        Log.e("POST请求参数: ", "" + url);
        // The callback runs on OkGo's response path; this method returns right after queuing the
        // request.
        GetRequest getRequest = OkGo.<String>get(url).tag(context).cacheMode(CacheMode.DEFAULT);
        getRequest.execute(callback);
    }

    public void postWithClient(final Context context, String url, HttpParams params, OkHttpClient client, final StringCallback callback) {
        // The log is written before the common parameters are added, so it shows only the caller's
        // parameters, with brackets stripped.
        LogUtils.debugWithTag("POST请求参数: ", "" + (url + params).replaceAll("\\[", "").replaceAll("]", ""));
        // params must be non-null here; unlike post, there is no null guard.
        params.put(ApiEndpoints.buildCommonParams(context));
        // retryCount(1) allows one retry after a failure, and the given client replaces OkGo's
        // default one for this request only.
        PostRequest postRequest = OkGo.<String>post(url).
                retryCount(1).
                tag(context).
                cacheMode(CacheMode.DEFAULT).
                params(params).
                client(client);
        postRequest.execute(callback);
    }


    public void post(final Context context, String url, HttpParams params, final StringCallback callback) {
        if (!isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "网络未连接.......");
            EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "网络未连接.......");
            return;
        }
        if (params == null) {
            params = new HttpParams();
        }
        // A substring match, so any URL containing the auth URL is sent without the common
        // parameters.
        if (!url.contains(ApiEndpoints.authUrl())) {
            params.put(ApiEndpoints.buildCommonParams(context));
        }
        LogUtils.debugWithTag("POST请求参数: ", "" + (url + params).replaceAll("\\[", "").replaceAll("]", ""));
        // A no-op callback stands in for null so execute always receives one.
        final StringCallback callback2 = callback == null ? new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

            }
        } : callback;

        PostRequest postRequest = OkGo.<String>post(url).
                tag(context).cacheMode(CacheMode.DEFAULT).
                params(params);
        postRequest.execute(callback2);
    }


    /**
     * 判断网络是否可用
     *
     * @return 网络可用时返回true
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            result = networkInfo.isAvailable() ? true : false;
            result = networkInfo.isAvailable();
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        // Only reports that the active network's type is Wi-Fi.
        return activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /*获取流的大小*/
    public static Long getFileSize(String strUrl) {

        URL url;
        long size = 0;
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // "identity" asks for an uncompressed body, so Content-Length matches the real file
            // size rather than a gzip size.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            // getContentLength returns -1 when the server sends no length, while any exception
            // leaves 0.
            size = conn.getContentLength();//字节大小  Total length of file  
            // After connect, getURL reflects any redirects that were followed.
            LogUtils.error("网络文件视频网址--------" + conn.getURL());
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFinalUrl(String strUrl) {
        URL url;
        long size = 0;
        String finallUrl = "";
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            size = conn.getContentLength();//字节大小  Total length of file
            // The URL after redirects; "" is returned when the connection fails.
            finallUrl = String.valueOf(conn.getURL());
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finallUrl;
    }
}
