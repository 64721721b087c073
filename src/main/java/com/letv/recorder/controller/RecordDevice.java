/*
 * Common contract for a capture source: whether it is running, how to release it, a duration
 * value, and the audio callback it exposes.
 */
package com.letv.recorder.controller;

import com.le.audio.AudioCallback;

/**
 * 介绍：录制设备接口
 */
public interface RecordDevice {

    boolean isRecording();

    /**
     * 释放资源
     */
    void stopIfRecording();

    long getDuration();

    AudioCallback getStreamSource();
}
