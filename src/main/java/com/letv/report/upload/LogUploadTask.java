/*
 * Uploads one local log file plus descriptive fields from a ReportInfo to a fixed HTTP endpoint,
 * guarded by a 10-second timer. start arms the timer with an UploadTimeoutTask for this task and
 * then calls execute. onComplete, when called, cancels and clears that timer under the inherited
 * lock.
 */
package com.letv.report.upload;

import android.net.Uri;

import com.http.upload.core.file.UploadFile;
import com.http.upload.core.task.UploadTask;
import com.letv.recorder.util.PushLogger;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class LogUploadTask extends UploadTask {
    private Timer timer;
    private ReportInfo info;

    public LogUploadTask(ReportInfo info) {
        super();
        this.info = info;
    }

    @Override
    public final Object onComplete(Object object) {
        // Clearing the field as well as cancelling lets a repeated onComplete skip the cancel.
        synchronized (lock) {
            if (timer != null) {
                PushLogger.info("\u5173\u95ed\u6587\u4ef6\u4e0a\u4f20\u5b9a\u65f6\u5668\u3002\u3002");
                timer.cancel();
                timer = null;
            }
        }
        return object;
    }

    @Override
    public final Uri.Builder getUriBuilder() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority("log.cdn.letvcloud.com");
        builder.path("/sdk/tl_error/");
        return builder;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uuid", this.info.getUuid());
        map.put("url", this.info.getUrl());
        map.put("domain", this.info.getDomain());
        map.put("streamname", this.info.getStreamName());
        map.put("manufacture", this.info.getManufacture());
        map.put("device", this.info.getDevice());
        map.put("cpu", this.info.getCpu());
        map.put("os", this.info.getOs());
        map.put("package", this.info.getPackageName());
        map.put("state", this.info.getState());
        map.put("time", String.valueOf(this.info.getTime()));
        map.put("ver", this.info.getVer());
        return map;
    }

    @Override
    public final ArrayList<UploadFile> getFiles() {
        UploadFile file = new UploadFile(info.getLogPath());
        // Stays 0 if the file cannot be opened, yet the file is still added to the list.
        int bytes = 0;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            bytes = inputStream.available();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts bytes to megabytes; for example, 3145728 bytes becomes 3.0M.
        PushLogger.info("\u672c\u5730\u65e5\u5fd7\u6587\u4ef6\u8def\u5f84:" + info.getLogPath() + ",\u6587\u4ef6\u5927\u5c0f:" + bytes / 1024.0f / 1024.0f + "M");
        ArrayList<UploadFile> list = new ArrayList<UploadFile>();
        list.add(file);
        return list;
    }

    public final void start() {
        timer = new Timer();
        // The delay is in milliseconds, so the timeout fires after 10 seconds unless onComplete
        // cancels it first. The timer is armed before execute, so a fast completion still finds it
        // to cancel.
        timer.schedule(new UploadTimeoutTask(this), 10000);
        execute();
    }
}
