/*
 * Receives the result of the push-data request for one StreamSession. On failure it reports the
 * error to the session's machine listener, to statistics and to the caller. On success it stores
 * and binds the RecorderInfo, then checks the activity state before passing the live info list to
 * the caller.
 */
package com.letv.recorder.controller;

import android.os.Bundle;

import com.letv.recorder.request.RequestCallback;
import com.letv.recorder.request.loader.RecorderManager;
import com.letv.statistics.StatisticsReporter;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.ResultCallback;

/**
 * 功能：获取推流数据接口<br>
 */
final class RecorderCallback implements RequestCallback {
    final StreamSession session;
    final ResultCallback listener;

    RecorderCallback(StreamSession session, ResultCallback listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        if (session.machineListener != null) {
            // Reported as code 1007, with the request's own error code passed as a string tip.
            session.machineListener.onError(1007, errorMsg, String.valueOf(errorCode));
        }
        StatisticsReporter.getInstance().sendRun(session.context, 0, null,
            String.valueOf(errorCode), errorMsg);
        listener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(Object recorderEntry) {
        session.recorderInfo = (RecorderInfo) recorderEntry;
        RecorderManager.getInstance().bindRecorder(session.recorderInfo, session);
        Bundle countMap = new Bundle();
        // When recorderInfo is null the state check is skipped by short-circuit, so the bundle
        // stays empty and the message sent with -2 is null.
        if (session.recorderInfo == null || !RecorderManager.getInstance().checkActivityState(countMap)) {
            String message = countMap.getString("errormessage");
            listener.onError(-2, message);
        } else {
            listener.onSuccess(session.recorderInfo.livesInfos);
        }
    }
}
