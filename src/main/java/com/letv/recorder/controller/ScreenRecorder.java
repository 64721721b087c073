/*
 * Screen-capture device that rounds the requested size up to multiples of 16, gets its encoder
 * through a service connection, and starts encoding once the recording surface is ready. It shares
 * the encoder and recording fields with RecorderServiceConnection, which fills in encoder and sets
 * recording.
 */
package com.letv.recorder.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.le.audio.AudioCallback;
import com.le.recorder.MovieRecorder;
import com.le.recorder.SurfaceListener;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.util.PushLogger;

/**
 * 功能：屏幕录制控制类<br>
 */
class ScreenRecorder implements SurfaceListener, RecordDevice {
    private Activity activity;
    DisplayMetrics metrics = new DisplayMetrics();
    CameraParams params;
    ScreenEncoder encoder;
    boolean recording = false;
    private MovieRecorder recorder;

    private MediaProjection projection;
    private Intent serviceIntent;

    private ServiceConnection connection = new RecorderServiceConnection(this);

    /**
     * @param activity 录屏所在的Activity
     * @param params   分辨率参数
     */
    public ScreenRecorder(Activity activity, CameraParams params) {
        this.activity = activity;
        this.params = params;

        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int width = this.params.getWidth();
        // Rounds up to the next multiple of 16 and writes the value back into params; for example
        // 360 gives (22 + 1) * 16 = 368.
        if (width % 16 != 0) {
            PushLogger.warn("宽度不是16的整倍数,自动补全");
            width = (width / 16 + 1) * 16;
            this.params.setWidth(width);
        }
        int height = this.params.getHeight();
        if (height % 16 != 0) {
            PushLogger.warn("高度不是16的整倍数，自动补全");
            height = (height / 16 + 1) * 16;
            this.params.setHeight(height);
        }
        PushLogger.info("录屏设置的宽度是:" + width + ",高度是:" + height);
    }

    public void stopRecording() {
        recording = false;
        try {
            // Unbinding a connection that was never bound throws, so both calls are wrapped and
            // the failure is only logged.
            this.activity.unbindService(this.connection);
            this.activity.stopService(serviceIntent);
        } catch (Exception e) {
            PushLogger.error("录屏Server没有启动", e);
        }
        if (recorder != null) recorder.onStop();
        if (encoder != null) encoder.stop();

        // Cleared after stopping, so a repeated stop does not stop the projection again.
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        PushLogger.info("onRecordingSurfaceCreated 创建成功");
        // encoder is set only when the service connects, so this needs the binding to have
        // completed before the surface arrives.
        encoder.start(surface, projection);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void stopIfRecording() {
        // Stops only while the flag is set; onServiceDisconnected and stopRecording clear it,
        // after which this call does nothing.
        if (isRecording()) stopRecording();
    }

    @Override
    public long getDuration() {
        return recorder.getTimestamp();
    }

    @Override
    public AudioCallback getStreamSource() {
        return recorder;
    }
}
