/*
 * Turns raw touch events into tap, scroll and pinch-scale callbacks. handleTouch tracks whether a
 * second finger is down (touchMode 1) and updates the pinch through ScaleTracker on moves. It
 * passes every event on to a GestureDetector, whose tap and scroll callbacks are skipped in
 * multi-touch mode. Scroll distances are divided by the last scale, so panning slows when zoomed
 * in.
 */
package com.letv.pano.render.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Define the geture handler class
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class GestureHandler {
    private GestureDetector gestureDetector;
    /**
     * 0 for single-finger input, 1 from a second pointer going down until the last finger lifts or
     * the gesture is cancelled.
     */
    private int touchMode = 0;
    private ScaleTracker scaleTracker = new ScaleTracker();
    private TapListener tapListener;
    private ScaleScrollListener adjustListener;
    /**
     * Last scale passed to onScale; at scale 2, a 100 pixel drag is reported as 50.
     */
    private float currentScale = 1;
    private boolean scaleEnabled;

    public GestureHandler(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // 点击
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchMode == 1) {
                    return false;
                }

                if (tapListener != null)
                    tapListener.onTap(e);

                return true;
            }

            // 滚动
            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                if (touchMode == 1) {
                    return false;
                }
                if (adjustListener != null)
                    adjustListener.onScroll(distanceX / currentScale, distanceY / currentScale);

                return true;
            }
        });
    }

    public boolean handleTouch(MotionEvent event) {
        // Masking drops the pointer index bits so POINTER_DOWN and POINTER_UP match for any
        // finger.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    if (event.getPointerCount() > 1) {
                        applyScale(pointerDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 1;
                // Each new pointer restarts the pinch from the distance between pointers 0 and 1.
                trackPointers(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == 1 && event.getPointerCount() > 2) {
                    // The high byte of the action is the index of the lifting pointer; when
                    // pointer 0 or 1 lifts with three or more down, tracking moves to the
                    // remaining pair including pointer 2, and a lifting pointer 2 or higher
                    // changes nothing.
                    if ((event.getAction() >> 8) == 0) {
                        trackPointers(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if ((event.getAction() >> 8) == 1) {
                        trackPointers(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchMode == 1) {
                }
                // Resetting here re-enables tap and scroll for the next gesture.
                touchMode = 0;
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    private void applyScale(final float distance) {
        // Does nothing while scaleEnabled is false, so neither the listener nor currentScale
        // changes.
        if (!scaleEnabled) {
            return;
        }

        final float scale = scaleTracker.computeScale(distance);
        if (adjustListener != null) {
            adjustListener.onScale(scale);
        }
        currentScale = scale;
    }

    private void trackPointers(final float fx, final float fy, final float sx, final float sy) {
        scaleTracker.setPointers(fx, fy, sx, sy);
    }

    private static class ScaleTracker {
        private float firstX;
        private float firstY;
        private float secondX;
        private float secondY;
        private float startDistance;
        private float baseScale = 1.0f;
        private float scale = 1.0f;

        public void setPointers(final float fx, final float fy, final float sx, final float sy) {
            firstX = fx;
            firstY = fy;
            secondX = sx;
            secondY = sy;
            startDistance = pointerDistance(firstX, firstY, secondX, secondY);
            // Starting from the current scale lets a new pinch continue from the previous zoom
            // rather than from 1.
            baseScale = scale;
        }

        public float computeScale(final float distance) {
            // A zero start distance, with both pointers at one spot, is replaced by the first
            // measured distance, giving a ratio of 1.
            if (startDistance == 0.0f) {
                startDistance = distance;
            }
            // Each 1% change in finger spread moves the scale by 0.03: with base 1 and start 100,
            // distance 150 gives 2.5, and distance 50 gives -0.5, clamped to 1.
            scale = baseScale + (distance / startDistance - 1.0f) * 3.0f;
            if (scale < 1.0f) {
                scale = 1.0f;
            } else if (scale > 4.0f) {
                scale = 4.0f;
            }
            return scale;
        }
    }

    private static float pointerDistance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        float distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return distance;
    }

    public void setTapListener(final TapListener listener) {
        this.tapListener = listener;
    }

    public void setAdjustListener(final ScaleScrollListener adjustListener) {
        this.adjustListener = adjustListener;
    }
}
