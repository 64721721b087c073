/*
 * TimerTask that ends a stuck upload: it cancels the task, completes it with null, and tells the
 * callback, if one is set, with a null request and a fixed message.
 */
package com.letv.report.upload;

import com.common.net.http.request.HttpCallback;

import java.util.TimerTask;

/**
 * 文件上传超时：取消上传，并以空请求通知回调
 */
final class UploadTimeoutTask extends TimerTask {
    private final LogUploadTask task;

    UploadTimeoutTask(LogUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.cancel(true);
        task.onComplete(null);
        HttpCallback callback = task.getCallback();
        if (callback != null) {
            // The request argument is null, so a callback must not count on a request object for a
            // timeout.
            callback.onResponse(null, "\u6587\u4ef6\u4e0a\u4f20\u8d85\u65f6");
        }
    }
}
