/* Stand-in for OkGo (com.lzy.okgo): a request being built and run through okhttp3; written for this project from its callers. */
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected int retryCount;
    /**
     * The request keeps the cache mode but nothing here ever reads it, so every request goes to
     * the network. In OkGo, the cache mode chooses the cache policy that reads and writes cached
     * responses.
     */
    protected CacheMode cacheMode;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected OkHttpClient client;

    public Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        retryCount = okGo.getRetryCount();
        cacheMode = okGo.getCacheMode();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        this.retryCount = retryCount;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** Runs the request with this client instead of OkGo's. */
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    /** The okhttp3 request; callback (may be null) hears upload progress. */
    protected abstract okhttp3.Request generateRequest(AbsCallback<T> callback);

    protected okhttp3.Request.Builder requestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        HttpHeaders all = new HttpHeaders();
        all.put("User-Agent", HttpHeaders.getUserAgent());
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> entry : all.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) builder.tag(tag);
        return builder;
    }

    /** A fresh call for this request, not yet started (used for downloads run by the caller). */
    public Call getRawCall() {
        return getClient().newCall(generateRequest(null));
    }

    /**
     * Sends the request on OkHttp's threads and reports to callback on the main thread. A network
     * failure is retried retryCount times; a cancelled request (cancelTag) reports nothing more.
     */
    public void execute(final AbsCallback<T> callback) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Call call;
                try {
                    call = getClient().newCall(generateRequest(callback));
                } catch (RuntimeException e) {
                    deliver(callback, Response.<T>error(e, null, null));
                    return;
                }
                enqueue(call, callback, 0);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            OkGo.getInstance().getDelivery().post(start);
        }
    }

    private void enqueue(final Call call, final AbsCallback<T> callback, final int attempt) {
        OkGo.getInstance().addCall(call, tag);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkGo.getInstance().removeCall(c);
                if (c.isCanceled()) return;
                if (attempt < retryCount) {
                    enqueue(c.clone(), callback, attempt + 1);
                    return;
                }
                deliver(callback, Response.<T>error(e, c, null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                OkGo.getInstance().removeCall(c);
                if (c.isCanceled()) {
                    response.close();
                    return;
                }
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(callback, Response.<T>error(new IOException("HTTP " + code + " " + response.message()), c, response));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    if (c.isCanceled()) return;
                    deliver(callback, Response.success(body, c, response));
                } catch (Throwable t) {
                    response.close();
                    if (c.isCanceled()) return;
                    deliver(callback, Response.<T>error(t, c, response));
                }
            }
        });
    }

    /**
     * Either onSuccess or onError is called, never both. OkGo's callbacks also get onFinish after
     * either one, which this stub never calls.
     */
    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
