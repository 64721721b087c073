/*
 * Passes the log upload's HTTP response on to an optional ResultCallback, and turns file logging
 * off before handling it. A null request gives onError(-2) with the result text. Status 200 gives
 * onSuccess, and any other status goes to onError: 500, for example, becomes onError(500, ...).
 * With a null callback, only log lines are written.
 */
package com.letv.statistics;

import com.common.net.http.request.HttpCallback;
import com.common.net.http.request.HttpRequest;
import com.letv.recorder.callback.ResultCallback;
import com.letv.recorder.util.PushLogger;

final class UploadLogCallback implements HttpCallback {
    final ResultCallback callback;

    UploadLogCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onResponse(HttpRequest httpRequest, Object result) {
        // Runs before every branch, so file logging stops once the upload started by uploadLogFile
        // responds.
        PushLogger.setFileLogEnabled(false);
        // a null request means the upload timed out
        if (httpRequest == null) {
            PushLogger.warn("文件上传超出允许时间");
            if (this.callback != null) {
                this.callback.onError(-2, result.toString());
                return;
            }
            return;
        }
        // Status -1 skips logging the URL but still reaches the failure path below.
        if (httpRequest.getStatusCode() != -1) {
            PushLogger.info("错误文件上报地址:" + (httpRequest != null ? httpRequest.getUrl() : ""));
        }
        if (httpRequest.getStatusCode() == 200) {
            PushLogger.info("上报日志文件成功");
            if (this.callback != null) {
                this.callback.onSuccess("错误文件上报成功");
                return;
            }
            return;
        }
        PushLogger.warn("错误文件上报失败,httpRequest.getStatusCode():" + httpRequest.getStatusCode() + ",错误原因：" + (result == null ? null : result.toString()));
        if (this.callback != null) {
            ResultCallback resultCallback = this.callback;
            int statusCode = httpRequest != null ? httpRequest.getStatusCode() : -1;
            resultCallback.onError(statusCode, "错误文件上报失败,错误码：" + httpRequest.getStatusCode());
        }
    }
}
