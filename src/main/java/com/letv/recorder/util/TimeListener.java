/*
 * Receives the clock's time in milliseconds after each clock advance.
 */
package com.letv.recorder.util;

/**
 * 时间事件监听器，时钟每次计时时调用onTick
 */

public interface TimeListener {
    public void onTick(long currentTime);
}
