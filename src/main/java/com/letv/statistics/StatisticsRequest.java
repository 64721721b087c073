/*
 * Base HTTP request for status reports, sent to a fixed http host and path. getParams puts ten
 * common ReportConfig fields into a new map and hands it to the subclass's buildParams, whose
 * return value is used as the final parameters. parseResponse logs the request URL to the file log
 * only and returns the response unchanged.
 */
package com.letv.statistics;

import android.net.Uri;

import com.common.net.http.request.HttpRequest;
import com.letv.recorder.util.LogTarget;
import com.letv.recorder.util.PushLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class StatisticsRequest extends HttpRequest {
    protected ReportConfig statisticsData;

    /**
     * Receives the common map and returns the parameters that are actually sent, so a subclass may
     * add to that map or replace it.
     */
    protected abstract Map<String, String> buildParams(Map<String, String> map);

    public StatisticsRequest(ReportConfig configs) {
        this.statisticsData = configs;
    }

    @Override
    public final Object parseResponse(Object result) {
        PushLogger.debugTo(LogTarget.KLogFileOnly, "StatisticsRequest", "日志上报地址:" + getUrl());
        return result;
    }

    @Override
    public final Uri.Builder buildUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority("log.cdn.example");
        builder.path("/sdk/tl/");
        return builder;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> map = new HashMap();
        map.put("url", this.statisticsData.getUrl());
        map.put("domain", this.statisticsData.getDomain());
        map.put("appname", this.statisticsData.getAppName());
        map.put("streamname", this.statisticsData.getStreamName());
        map.put("uuid", this.statisticsData.getUuid());
        // The time is sent as decimal epoch milliseconds.
        map.put("time", String.valueOf(this.statisticsData.getTime()));
        map.put("ver", this.statisticsData.getVer());
        map.put("state", this.statisticsData.getState());
        map.put("package", this.statisticsData.getPackageName());
        map.put("status", this.statisticsData.getStatus());
        return buildParams(map);
    }
}
