package com.letv.recorder.controller;

/**
 * 内部错误信息监听回调
 */
public interface ErrorListener {
    /**
     * @param errorCode   错误码
     * @param description 错误描述
     * @param tips        错误码参数
     */
    void onError(int errorCode, String description, Object... tips);
}
