/*
 * Builds and sends the push-stream status reports (start, heartbeat, run, stop and end) and
 * uploads the local log file. A lazily created singleton keeps one ReportConfig. Every send method
 * writes into it and passes it to a new request that has its own status callback. The send methods
 * are synchronized on that instance because they all write to the same config. sendStart parses
 * the push URL, derives the session uuid and resets both lastRunTime and the static ReportInfo, so
 * a later uploadLogFile carries that same uuid.
 */
package com.letv.statistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.ResultCallback;
import com.letv.recorder.util.DeviceInfo;
import com.letv.recorder.util.LogTarget;
import com.letv.recorder.util.Md5Util;
import com.letv.recorder.util.NetworkUtils;
import com.letv.recorder.util.PushLogger;
import com.letv.report.params.EndRequest;
import com.letv.report.params.ErrorParams;
import com.letv.report.params.QualityParams;
import com.letv.report.params.RunRequest;
import com.letv.report.params.StartRequest;
import com.letv.report.upload.LogUploadTask;
import com.letv.report.upload.ReportInfo;

import java.util.Date;

public final class StatisticsReporter {
    /**
     * Created by the first getInstance call; nothing in this class sets it back to null.
     */
    private static StatisticsReporter instance = null;
    /**
     * Shared by uploadLogFile and sendStart; sendStart replaces it with a fresh object at the
     * start of each session.
     */
    private static ReportInfo uploadInfo = new ReportInfo();
    /**
     * False by default; only when it is true does disableDebug upload the log file.
     */
    private static boolean enabled = false;
    /**
     * Wall-clock milliseconds of the last sendRun. It is 0 after construction and after each
     * sendStart, so a heartbeat's timeSinceRun is the raw epoch time until a run report has been
     * sent.
     */
    private long lastRunTime;
    private ReportConfig statistics;

    private StatisticsReporter() {
    	this.lastRunTime = 0L;
        this.statistics = new ReportConfig();
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * Fills the shared ReportInfo with device details and the current log path, starts the upload
     * task with UploadLogCallback forwarding its outcome to callback, and returns the report uuid.
     * If there is no log path, it calls callback.onError(-1, ...) when a callback is given and
     * returns an empty string.
     */
    public static String uploadLogFile(ResultCallback callback) {
        PushLogger.info("上传本地日志文件");
        String uuid = "";
        if (TextUtils.isEmpty(PushLogger.getLogPath())) {
            PushLogger.warn("没有本地日志文件:" + PushLogger.getLogPath());
            if (callback == null) {
                PushLogger.warn("callback 为空？不需要知道文件是否上传成功？");
            } else {
                callback.onError(-1, "没有本地日志文件:" + PushLogger.getLogPath());
            }
        } else {
            uploadInfo.setVer(DeviceInfo.getLibVersion());
            uploadInfo.setTime(System.currentTimeMillis());
            uploadInfo.setPackageName(DeviceInfo.getPackageName());
            uploadInfo.setManufacture(DeviceInfo.getManufacturer());
            uploadInfo.setDevice(DeviceInfo.getModel());
            uploadInfo.setCpu(DeviceInfo.getCpuAbi());
            uploadInfo.setOs("Android" + DeviceInfo.getSdkVersion());
            uploadInfo.setLogPath(PushLogger.getLogPath());
            // Keeps the uuid set by sendStart so the log matches that session's reports; only when
            // it is null is one hashed from the CPU ABI, the device serial and the current time.
            if (uploadInfo.getUuid() == null) {
                uploadInfo.setUuid(Md5Util.md5(DeviceInfo.getCpuAbi() + DeviceInfo.getDeviceSerial() + new Date().getTime()));
            }
            LogUploadTask task = new LogUploadTask(uploadInfo);
            task.setRequestMode(2);
            UploadLogCallback callbackWrap = new UploadLogCallback(callback);
            task.setCallback(callbackWrap);
            // File logging is switched on here and switched off again by UploadLogCallback when
            // the upload responds.
            PushLogger.setFileLogEnabled(true);
            task.start();
            uuid = uploadInfo.getUuid();
        }
        return uuid;
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }

    /**
     * Uploads the log with no result callback, and only after setEnabled(true).
     */
    public static void disableDebug() {
        if (enabled) {
            uploadLogFile(null);
        }
    }

    /**
     * Sends a heartbeat with the given metrics plus timestamps and network info. timeSinceRun is
     * now minus lastRunTime: a run sent at 10000 ms and a heartbeat at 13000 ms give 3000. The
     * time stored here also becomes the base for the next sendRun's pushTime.
     */
    public final synchronized void sendHeartbeat(Context context, int videoBitrate, int audioBitrate, int fps, long uploadSpeed,
									long uploadedDuration, long totalBytesSent, long pendingBytesCount, long rtt, int retransPacketCount,
									int talkingDataEventCount) {
		this.statistics.setStatus("heartbeat");
		this.statistics.setFrameCount(videoBitrate);
		this.statistics.setLossFrame(audioBitrate);
		this.statistics.setFrameInBuf(fps);
		this.statistics.setVideoBytesInBuf(uploadSpeed);
		this.statistics.setUploadRate(uploadSpeed);
		this.statistics.setAudioBytesInBuf(uploadedDuration);
		this.statistics.setUploadBps(totalBytesSent);
		this.statistics.setUploadBytes(pendingBytesCount);
		this.statistics.setRtt(rtt);
		this.statistics.setRetransPacketCount(retransPacketCount);
		this.statistics.setFilterName(talkingDataEventCount);
		this.statistics.setTime(new Date().getTime());
		this.statistics.setTimeSinceRun(new Date().getTime() - this.lastRunTime);
		this.statistics.setNetworkType(NetworkUtils.getNetworkType(context));
		this.statistics.setCarrier(NetworkUtils.getNetworkOperator(context));
		PushLogger.debugTo(LogTarget.KLogConsoleOnly, "Statistics", "发送heartbeat状态" + this.statistics.toString());

		// The request is built from the config filled above; its callback only reacts to non-200
		// statuses.
		QualityParams request = new QualityParams(this.statistics);
		request.setRequestMode(0);
		HeartbeatStatusCallback callback = new HeartbeatStatusCallback(this);
		request.setCallback(callback);
		request.execute();
	}

    /**
     * Sends a run report. pushTime is the gap since the time stored by the previous report: a
     * start at 5000 ms and a run at 7500 ms give 2500. lastRunTime is set here for later
     * heartbeats.
     */
    public final synchronized void sendRun(Context context, int firstRun, String serverTime, String code, String message) {
        this.statistics.setStatus("run");
        this.statistics.setFirstRun(firstRun);
        this.statistics.setServerIp(serverTime);
        // With a null code, the error fields keep whatever an earlier call stored, such as the
        // values written by sendStart.
        if (code != null) {
            this.statistics.setErrorCode(code);
            this.statistics.setErrorMessage(message);
        }
        // Must run before setTime below, which overwrites the previous timestamp that this line
        // subtracts.
        this.statistics.setPushTime(new Date().getTime() - this.statistics.getTime());
        this.statistics.setTime(new Date().getTime());
        this.statistics.setNetworkType(NetworkUtils.getNetworkType(context));
        this.lastRunTime = new Date().getTime();
        PushLogger.debugTo(LogTarget.KLogConsoleOnly, "Statistics", "发送Run状态" + this.statistics.toString());
        RunRequest request = new RunRequest(this.statistics);
        request.setRequestMode(0);
        RunStatusCallback callback = new RunStatusCallback(this);
        request.setCallback(callback);
        request.execute();
    }

    /**
     * Starts a session: resets lastRunTime and ReportInfo, splits the push URL into domain, app
     * name and stream name, derives the session uuid, and fills the device, resolution and bitrate
     * fields before sending the start report. url and params must be non-null, since url is split
     * and params is read without any check.
     */
    public final synchronized void sendStart(String url, CameraParams params, boolean isMobile, String defaultStreamName, String talkingDataUrl, String talkingDataKey) {
        int i = 3;
        uploadInfo = new ReportInfo();
        this.lastRunTime = 0L;
        this.statistics.setUrl(Uri.encode(url));
        uploadInfo.setUrl(Uri.encode(url));
        String[] meths = url.split("\\?")[0].split("/");
        // Fewer than four parts means there is no path after the host, so domain, app and stream
        // are all cleared, and the stream later falls back to defaultStreamName.
        if (meths == null || meths.length < 4) {
            PushLogger.error("推流地址有问题", (Throwable) null);
            uploadInfo.setDomain("");
            this.statistics.setDomain("");
            this.statistics.setAppName("");
            this.statistics.setStreamName("");
            uploadInfo.setStreamName("");
        } else {
            this.statistics.setDomain(meths[2]);
            uploadInfo.setDomain(meths[2]);
            if (meths.length == 4) {
                this.statistics.setAppName(meths[3]);
            } else {
                // every segment between the domain and the stream name belongs to the app name
                String appName = "";
                while (i < meths.length - 1) {
                    appName = appName + meths[i] + "/";
                    i++;
                }
                // For the parts a and b before stream s, the loop builds "a/b/", and cutting the
                // trailing slash gives "a/b".
                this.statistics.setAppName(appName.substring(0, appName.length() - 1));
            }
            String streamName = meths[meths.length - 1];
            this.statistics.setStreamName(streamName);
            uploadInfo.setStreamName(streamName);
        }
        // Reached with an empty name when the branch above cleared the URL fields.
        if (TextUtils.isEmpty(this.statistics.getStreamName())) {
            this.statistics.setStreamName(defaultStreamName);
        }
        // Domain, stream name, device serial and the current time are hashed into one uuid, which
        // both the status reports and the log upload use.
        String uuid = this.statistics.getDomain() + this.statistics.getStreamName() + DeviceInfo.getDeviceSerial() + new Date().getTime();
        this.statistics.setUuid(Md5Util.md5(uuid));
        uploadInfo.setUuid(Md5Util.md5(uuid));
        this.statistics.setTime(new Date().getTime());
        this.statistics.setVer(DeviceInfo.getLibVersion());
        // isMobile picks one of two fixed state labels, and the same label goes to both the config
        // and ReportInfo.
        if (isMobile) {
            this.statistics.setState("移动直播");
            uploadInfo.setState("移动直播");
        } else {
            this.statistics.setState("标准直播");
            uploadInfo.setState("标准直播");
        }
        this.statistics.setPackageName(DeviceInfo.getPackageName());
        this.statistics.setStatus("start");
        this.statistics.setManufacture(DeviceInfo.getManufacturer());
        this.statistics.setDevice(DeviceInfo.getModel());
        this.statistics.setCpu(DeviceInfo.getCpuAbi());
        this.statistics.setOs("Android" + DeviceInfo.getSdkVersion());
        this.statistics.setResolution(params.getWidth() + "*" + params.getHeight());
        this.statistics.setGivenBps(params.getVideoBitrate());
		this.statistics.resetStats();
        this.statistics.setErrorCode(talkingDataUrl);
        this.statistics.setErrorMessage(talkingDataKey);
        PushLogger.debugTo(LogTarget.KLogConsoleOnly, "Statistics", "发送Start状态:" + this.statistics.toString());
        StartRequest request = new StartRequest(this.statistics);
        request.setRequestMode(0);
        StartStatusCallback callback = new StartStatusCallback(this);
        request.setCallback(callback);
        request.execute();
    }

    /**
     * Sends a stop report with type 0 on success. On failure it sends type 1 with the given code
     * and message; on success the error fields keep their earlier values.
     */
    public final synchronized void sendStop(boolean success, String code, String message) {
        this.statistics.setStatus("stop");
        if (success) {
            this.statistics.setType(0);
        } else {
            this.statistics.setType(1);
            this.statistics.setErrorCode(code);
            this.statistics.setErrorMessage(message);
        }
        this.statistics.setTime(new Date().getTime());
        PushLogger.debugTo(LogTarget.KLogConsoleOnly, "Statistics", "发送Stop状态" + this.statistics.toString());
        ErrorParams request = new ErrorParams(this.statistics);
        request.setRequestMode(0);
        StopStatusCallback callback = new StopStatusCallback(this);
        request.setCallback(callback);
        request.execute();
    }

    /**
     * Sends the end report with only the status and time refreshed; every other field holds
     * whatever earlier calls left in the config.
     */
    public final synchronized void sendEnd() {
        this.statistics.setStatus("end");
        this.statistics.setTime(new Date().getTime());
        EndRequest request = new EndRequest(this.statistics);
        request.setRequestMode(0);
        PushLogger.debugTo(LogTarget.KLogConsoleOnly, "Statistics", "发送end状态" + this.statistics.toString());
        EndStatusCallback callback = new EndStatusCallback(this);
        request.setCallback(callback);
        request.execute();
    }
}
