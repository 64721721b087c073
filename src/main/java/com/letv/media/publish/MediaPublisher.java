/*
 * Receives log and event callbacks from the publishing library and routes them. Log lines go to
 * PushLogger at the matching level. While the publisher's push state is starting, a bracketed
 * error code found in a log message is captured and can later be read through getErrorCode and
 * getErrorMessage. Heartbeat events carry a JSON payload whose counters, together with the current
 * filter id, are forwarded to StatisticsReporter. Both the publisher and the context are held
 * weakly.
 */
package com.letv.media.publish;

import android.content.Context;

import com.le.utils.common.LogLevel;
import com.le.utils.common.PublisherCallback;
import com.letv.media.LivePublisher;
import com.letv.recorder.util.LogTarget;
import com.letv.recorder.util.PushLogger;
import com.letv.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaPublisher implements PublisherCallback {

    private WeakReference<LivePublisher> mediaRef;

    private WeakReference<Context> contextRef;

    /**
     * Last code captured from a log line during the starting state, such as E10023. It stays null
     * until a match is seen, and each later match overwrites it.
     */
    private String errorCode;

    private String errorMessage;

    public MediaPublisher(LivePublisher publisher, Context context) {
        this.mediaRef = new WeakReference<LivePublisher>(publisher);
        this.contextRef = new WeakReference<Context>(context);
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public final void onLog(LogLevel level, String message) {
        if (level.equals(LogLevel.DEBUG)) {
            PushLogger.debugTo(LogTarget.KLogConsoleFile, "MediaPublisher", message);
        } else if (level.equals(LogLevel.INFO)) {
            PushLogger.infoTo(LogTarget.KLogConsoleFile, "MediaPublisher", message);
        } else if (level.equals(LogLevel.WARNING)) {
            PushLogger.warnTo(LogTarget.KLogConsoleFile, "MediaPublisher", message);
        } else if (level.equals(LogLevel.ERROR)) {
            // ERROR goes through logWithThrowable with no throwable. A level that matches none of
            // the four branches is not logged.
            PushLogger.logWithThrowable(LogTarget.KLogConsoleFile, "MediaPublisher", message, null);
        }

        // Extract an error code such as "[E12345]" and the text after it
        if (mediaRef.get() != null ? mediaRef.get().getPushState().isStarting() : false) {
            // Example: "connect failed [E10023] timeout." matches. Splitting on "[E" gives "10023]
            // timeout.", and splitting that on "]" gives "10023" and " timeout.". So errorCode
            // becomes E10023 and errorMessage becomes " timeout", because substring drops the
            // final character.
            if (message.matches(".+(\\[E(\\d){5}\\])+.+")) {
                String[] array = message.split("\\[E");
                array = array[1].split("\\]");
                errorCode = "E" + array[0];
                errorMessage = array[1].substring(0, array[1].length() - 1);

            }
        }
    }

    @Override
    public final void onEvent(String action, String sei) {
        if ("heartbeat".equals(action)) {

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(sei);
                // optInt and optLong return 0 for missing keys, so an absent counter is reported
                // as zero rather than failing.
                int frame = jsonObject.optInt("frame");
                int lossFrame = jsonObject.optInt("lossFrame");
                int frameInBuf = jsonObject.optInt("frameInBuf");
                long vByteInBuf = jsonObject.optLong("vByteInBuf");
                long aByteInBuf = jsonObject.optLong("aByteInBuf");
                long uploadbps = jsonObject.optLong("uploadbps");
                long uploadBytes = jsonObject.optLong("uploadBytes");
                long lossbytes = jsonObject.optLong("lossBytes");
                int brakerate = jsonObject.optInt("brakeRate");
                // Falls back to filter 0 once the publisher has been collected.
                int filterID = mediaRef.get() != null ? mediaRef.get().getCameraParams().getFilterModel():0 ;// 获取当前滤镜ID

                StatisticsReporter.getInstance().sendHeartbeat(contextRef.get(), frame, lossFrame,
                        frameInBuf, vByteInBuf, aByteInBuf, uploadbps, uploadBytes, lossbytes,
                        brakerate, filterID);

            } catch (JSONException e) {
                // A payload that is not valid JSON only prints a stack trace, and that heartbeat
                // is not sent.
                e.printStackTrace();
            }
        }
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
