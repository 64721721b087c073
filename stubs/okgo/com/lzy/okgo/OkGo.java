/* Stand-in for OkGo (com.lzy.okgo): entry point and global settings, handing requests to okhttp3; written for this project from its callers. */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static volatile OkGo instance;

    private Application context;
    private Handler delivery;
    private OkHttpClient okHttpClient;
    private int retryCount = 3;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    /** calls in flight, with the tag of the request that made them */
    private final Map<Call, Object> calls = new LinkedHashMap<>();

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /** The application given to init, or null before it. */
    public Context getContext() {
        return context;
    }

    /** Hands work to the Android main thread, where every callback runs. */
    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public synchronized OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) throw new IllegalArgumentException("okHttpClient == null");
        okHttpClient = client;
        return this;
    }

    /** Times a request is sent again after a network failure. */
    public OkGo setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** Headers added to every request (a request's own headers win). */
    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Bookkeeping for cancelTag/cancelAll; requests call these. */
    public void addCall(Call call, Object tag) {
        synchronized (calls) {
            calls.put(call, tag);
        }
    }

    public void removeCall(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /** Cancels every request in flight that was made with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : snapshot(tag, false)) {
            call.cancel();
        }
    }

    public void cancelAll() {
        for (Call call : snapshot(null, true)) {
            call.cancel();
        }
    }

    private List<Call> snapshot(Object tag, boolean all) {
        List<Call> list = new ArrayList<>();
        synchronized (calls) {
            Iterator<Map.Entry<Call, Object>> it = calls.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Call, Object> entry = it.next();
                if (all || tag.equals(entry.getValue())) {
                    list.add(entry.getKey());
                    it.remove();
                }
            }
        }
        return list;
    }
}
