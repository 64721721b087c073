/*
 * Routes engine errors to the publisher. Code 102 always stops publishing. Code 113 stops it when
 * the publish options forbid pushing in the current camera state. Every error is then forwarded to
 * the stream listener.
 */
package com.letv.recorder.controller;

import com.letv.recorder.util.PushLogger;

final class StreamErrorListener implements ErrorListener {

    final Publisher engine;

    StreamErrorListener(Publisher engine) {
        this.engine = engine;
    }

    @Override
    public final void onError(int errorCode, String description, Object... tips) {
        String fixedTip = null;
        if (tips != null && tips.length > 0) {
            // Only the first tip is kept, as a string; when present it replaces the tips array in
            // the forwarded status.
            fixedTip = String.valueOf(tips[0]);
        }

        if (errorCode == 102) {
            PushLogger.error("推流出现错误,错误码:" + errorCode + ";错误原因:" + description, null);
            engine.stopPublish(false, fixedTip, description);

        } else if (errorCode == 113
            && !engine.getPublishOptions().canPush(engine.getController().isRecording(), false)) {
            // With the camera running, the failure is the missing audio; otherwise neither source
            // is open. The tip and description are rewritten to match.
            if (engine.getController().isRecording()) {
                PushLogger.error("当前无音频流,且模式不允许。所以不允许推流", null);
                fixedTip = String.valueOf(113);
                description = "无音频流时不允许推流";

            } else {
                PushLogger.error("音频和视频都没有正常打开，停止推流", null);
                fixedTip = "SDK_E143";
                description = "摄像头和麦克风请至少打开一个";
            }
            engine.stopPublish(false, fixedTip, description);
        }
        if (engine.streamListener != null) {
            engine.streamListener.onStatus(errorCode, description, fixedTip == null ? tips : fixedTip);
        }
    }
}
