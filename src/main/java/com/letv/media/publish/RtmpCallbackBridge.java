/*
 * Turns RTMP publisher events into calls on a weakly held LivePublisher. Connect, start and stop
 * results drive its lifecycle methods. Dropped-frame reports become status codes on its
 * publishListener, and send failures become push errors. Every handler checks the reference first,
 * so events that arrive after the publisher is collected are only logged or are ignored.
 */
package com.letv.media.publish;

import com.le.share.streaming.rtmp.PublisherListener;
import com.letv.media.LivePublisher;
import com.letv.recorder.util.PushLogger;
import com.letv.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;

public final class RtmpCallbackBridge implements PublisherListener {

    private WeakReference<LivePublisher> mediaRef;

    public RtmpCallbackBridge(LivePublisher publisher) {
        this.mediaRef = new WeakReference<LivePublisher>(publisher);
    }

    @Override
    public final void onDisconnected() {
        PushLogger.info("断开RTMP连接");
        if (mediaRef.get() != null) {
            mediaRef.get().onStopped();
        }
    }

    /**
     * Video frame drops are posted as status 107, with the dropped frame count, bytes and time
     * passed through.
     */
    @Override
    public final void onStatusUpdate(int frames, long bytes, long time) {
        PushLogger.warn("视频出现丢帧现象,请检查网络,丢帧数:" + frames + ",丢帧字节:" + bytes + ",丢帧时间:" + time);
        if (mediaRef.get() != null) {
            mediaRef.get().publishListener.onStatus(107,
                    "\u89c6\u9891\u51fa\u73b0\u4e22\u5e27\u73b0\u8c61", frames, bytes, time);
        }
    }

    @Override
    public final void onConnected(boolean success) {
        if (mediaRef.get() != null) {
            mediaRef.get().onConnectResult(success);
        }
    }

    @Override
    public final void onStreamingStopped() {
        // A normal streaming stop and a failed start both end in onRtmpDisconnected.
        PushLogger.info("成功停止发送数据。等待断开连接");
        if (mediaRef.get() != null) {
            mediaRef.get().onRtmpDisconnected();
        }
    }

    /**
     * Audio counterpart of onStatusUpdate, posted as status 108.
     */
    @Override
    public final void onStatsUpdate(int frames, long bytes, long time) {
        PushLogger.warn("音频出现丢帧现象,请检查网络,丢帧数:" + frames + ",丢帧字节:" + bytes + ",丢帧时间:" + time);
        if (mediaRef.get() != null) {
            mediaRef.get().publishListener.onStatus(108,
                    "\u97f3\u9891\u51fa\u73b0\u4e22\u5e27\u73b0\u8c61", frames, bytes, time);
        }
    }

    @Override
    public final void onStreamingStarted(boolean success) {
        if (mediaRef.get() != null) {
            if (success) {
                mediaRef.get().onStarted();
            } else {
                PushLogger.warn("数据发送失败,断开RTMP连接");
                // A failed start posts status 102 tagged SDK_E142 and sends a failed stop
                // statistic before disconnecting.
                mediaRef.get().publishListener.onStatus(102, "\u7cfb\u7edf\u5f02\u5e38",
                        "SDK_E142");
                StatisticsReporter.getInstance().sendStop(false, "SDK_E142", "数据发送失败:onRtmpStarted,但状态不可用");
                mediaRef.get().onRtmpDisconnected();
            }

        }
    }

    @Override
    public final void onSendError() {
        if (mediaRef.get() != null) {
            // Passes a null error code, so only the message identifies this failure.
            mediaRef.get().onPushError(null, "推流出错，请检查后重试");
        }
    }

    @Override
    public final void onFirstVideoSent() {
        PushLogger.info("state: onFirstVideoFramePushed");
        if (mediaRef.get() != null) {
            mediaRef.get().onFirstFrameSent();
        }
    }

    @Override
    public final void onFirstAudioSent() {
        PushLogger.info("state: onFirstAudioFramePushed");
        if (mediaRef.get() != null) {
            // Status 115 is posted only here, and onFirstFrameSent is called from both first-video
            // and first-audio events.
            mediaRef.get().publishListener.onStatus(115,
                    "\u6210\u529f\u6253\u5f00\u9ea6\u514b\u98ce");
            mediaRef.get().onFirstFrameSent();
        }
    }
}
