/*
 * Logs a console-and-file warning when the HTTP response to the start report from
 * StatisticsReporter.sendStart has any status other than 200; the response data is ignored.
 */
package com.letv.statistics;

import com.common.net.http.request.HttpCallback;
import com.common.net.http.request.HttpRequest;
import com.letv.recorder.util.LogTarget;
import com.letv.recorder.util.PushLogger;

final class StartStatusCallback implements HttpCallback {
    final StatisticsReporter reporter;

    StartStatusCallback(StatisticsReporter statisticsReporter) {
        this.reporter = statisticsReporter;
    }

    @Override
    public final void onResponse(HttpRequest httpRequest, Object data) {
        // Each failed start report logs its own warning.
        if (httpRequest.getStatusCode() != 200) {
            PushLogger.warnTo(LogTarget.KLogConsoleFile, "Statistics", "注意,Start状态发送失败!!");
        }
    }
}
