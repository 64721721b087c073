/*
 * Turns a stream of touch events into double-tap callbacks. Each ACTION_DOWN counts a tap. The
 * first tap starts a timer task that clears the count after 350 ms. The second tap fires the
 * listener if it came within 300 ms of the first. A drag of more than 20 px clears the count. The
 * touch thread and the Timer thread share the count under the instance lock.
 */
package org.cyvotra.lms.util;

import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过触摸事件检测双击
 */
public final class DoubleTapDetector {
    /**
     * 双击的按下时间间隔
     */
    private final int tapInterval = 300;

    /**
     * 按下的次数
     */
    private int tapCount;

    /**
     * 第一次按下的时间，通过获取当前时间戳判断是否符合双击
     */
    private long lastTapTime;
    private float downY;
    private float downX;
    private final Timer timer = new Timer();
    private final OnDoubleTapListener listener;
    private TimerTask resetTask;

    public DoubleTapDetector(OnDoubleTapListener listener) {
        this.listener = listener;
    }

    public synchronized void onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = y;
            downX = x;
            tapCount++;
            if (tapCount == 1) {
                lastTapTime = System.currentTimeMillis();
                if (resetTask != null) {
                    resetTask.cancel();
                }
                resetTask = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (DoubleTapDetector.this) {
                            // A task that was cancelled after it started, or replaced by a newer
                            // first tap, finds a different resetTask and leaves the newer count
                            // alone.
                            if (resetTask != this) {
                                return;
                            }
                            tapCount = 0;
                            lastTapTime = 0;
                        }
                    }
                };
                // The task runs 50 ms after the window closes, so a second tap at exactly 300 ms
                // is still judged below before the reset.
                timer.schedule(resetTask, tapInterval + 50);
            } else if (tapCount == 2) {
                long currentTime = System.currentTimeMillis();
                // Downs at 1000 and 1250 ms give 250 <= 300 and fire. Downs at 1000 and 1320 ms do
                // not fire, but the count is cleared anyway.
                if (currentTime - lastTapTime <= tapInterval) {
                    listener.onDoubleTap();
                }
                tapCount = 0;
                lastTapTime = 0;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int moveY = (int) Math.abs((y - downY));
            int moveX = (int) Math.abs((x - downX));
            // A move of more than 20 px on either axis from the last down point is a drag, not a
            // tap.
            if (moveY > 20 || moveX > 20) {
                tapCount = 0;
                lastTapTime = 0;//消除滑动中双击的干扰
            }
        }
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }
}
