/*
 * Camera-side record device that wraps a CameraStreamController, built from the publisher's camera
 * params and publish options, and forwards most calls to it. bindPreview attaches the GL view and
 * preview surface. The stored GL view is what getDuration and getStreamSource return, so both need
 * bindPreview first. releaseEngine and finishSession tie the camera to the publisher's resume and
 * pause. update lets an Observable switch the flash and the camera through a flag in a Bundle.
 */
package com.letv.recorder.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.le.audio.AudioCallback;
import com.le.cameragl.CameraGLView;
import com.letv.media.CameraStreamController;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.StateListener;
import com.letv.recorder.util.PushLogger;

import java.util.Observable;
import java.util.Observer;

/**
 * 介绍： 摄像头控制器
 */
public class VideoRecordDevice implements RecordDevice, Observer {

    private CameraStreamController videoDevice;
    private Publisher engine;

    public VideoRecordDevice(Context context, Publisher engine) {
        this.engine = engine;
        videoDevice = new CameraStreamController(context, this.engine.getCameraParams(), this.engine.getPublishOptions());
    }

    final StateListener getPreviewTarget() {
        return videoDevice.getRecordListener();
    }

    /**
     * 设置对焦界面
     *
     * @param focusView view
     */
    public void setFocusView(View focusView) {
        PushLogger.info("VideoRecordDevice,setFocusView:设置对焦视图");
        videoDevice.addPreviewView(focusView);
    }

    /**
     * 设置预览视图创建监听器
     *
     * @param listener StateListener
     */
    public void setPreviewListener(StateListener listener) {
        PushLogger.info("VideoRecordDevice,setFocusView:设置预览视图创建监听器");
        videoDevice.setRecordListener(listener);
    }

    private CameraGLView previewRenderer;

    /**
     * 绑定预览视图
     *
     * @param srv CameraSurfaceView
     */
    public void bindPreview(CameraSurfaceView srv) {
        PushLogger.info("VideoRecordDevice,bindingGLView:绑定预览视图");
        // Kept because the same view also serves as the audio callback and supplies the sent-byte
        // count reported as duration.
        previewRenderer = srv.getGlSurfaceView();
        videoDevice.bindGLView(previewRenderer);
        videoDevice.setPreviewView(srv);

        srv.setVideoDevice(this);
    }

    final void setErrorListener(ErrorListener listener) {
        videoDevice.setControllerCallback(listener);
    }

    /**
     * 设置闪光灯状态
     *
     * @param enableFlash true->开启闪光灯 false->关闭闪光灯
     */
    public void setFlash(boolean enableFlash) {
        if (enableFlash) {
            PushLogger.info("VideoRecordDevice,setFlashFlag:开启闪关灯");
        } else {
            PushLogger.info("VideoRecordDevice,setFlashFlag:关闭闪关灯");
        }
        videoDevice.scheduleOpenCamera(enableFlash);
    }

    /**
     * 设置画面缩放比例
     */
    public boolean setZoom(int zoom) {
        return videoDevice.setZoomLevel(zoom);
    }

    final boolean handleTouch(MotionEvent event) {
        return videoDevice.onTouchEvent(event);
    }

    public void setFocusMode(int mode) {
        videoDevice.setFilterModel(mode);
    }

    /**
     * 查看摄像头是否正在使用
     */
    @Override
    public boolean isRecording() {
        return videoDevice.isPreviewing();
    }

    public boolean setStabilization(boolean enable) {
        return videoDevice.enableFrontCameraMirror(enable);
    }

    @Override
    public void stopIfRecording() {
        PushLogger.info("VideoRecordDevice,release:释放摄像头资源");
        // The controller reference is dropped afterwards, so this device cannot be used again
        // after release.
        videoDevice.releaseCamera();
        videoDevice = null;
    }

    public void setExposure(int level) {
        videoDevice.setBeautyFilterLevel(level);
    }

    @Override
    public long getDuration() {
        // Returns the GL view's sent-byte count; previewRenderer is null until bindPreview has
        // run.
        return previewRenderer.getBytesSent();
    }

    /**
     * 切换摄像头
     */
    public boolean switchCamera(int cameraId) {
        return videoDevice.switchCamera(cameraId);
    }

    @Override
    public AudioCallback getStreamSource() {
        return previewRenderer;
    }

    final synchronized CameraParams getParams() {
        CameraParams savedState;
        // Reads under both the instance lock and the CameraParams class lock, so it is serialised
        // with any other code locking on that class.
        synchronized (CameraParams.class) {
            savedState = videoDevice.getCameraParams();
        }
        return savedState;
    }

    public int getPreviewWidth() {
        // Returns the controller's current zoom value; getPreviewHeight below returns the maximum
        // zoom.
        return videoDevice.getZoom();
    }

    public int getPreviewHeight() {
        return videoDevice.getMaxZoom();
    }

    public boolean startCamera() {
        PushLogger.info("VideoRecordDevice,start:开启摄像头");
        return videoDevice.openCamera();
    }

    final void releaseEngine() {
        // The camera is started before the publisher resumes; finishSession only pauses the
        // publisher and leaves the camera running.
        videoDevice.startCamera();
        engine.resume();
    }

    final void finishSession() {
        engine.pause();
    }

    public void stopCamera() {
        PushLogger.info("VideoRecordDevice,stop:停止摄像头");
        videoDevice.stopCamera();
    }

    /**
     * 根据事件标志切换闪光灯和摄像头
     */
    @Override
    public void update(Observable observable, Object o) {
        // o must be a Bundle, and a missing flag reads as 0, which changes nothing. Flag 3 turns
        // the flash off and 2 turns it on; 6 switches to camera 0 and 7 to camera 1. Both checks
        // run, but a single flag matches at most one branch.
        int flag = ((Bundle) o).getInt("flag");
        if (3 == flag) {
            this.setFlash(false);
        } else if (2 == flag) {
            this.setFlash(true);
        }
        if (6 == flag) {
            this.switchCamera(0);
        } else if (7 == flag) {
            this.switchCamera(1);
        }
    }

}
