/*
 * Frame layout that hosts a CameraGLView preview and turns touches into focus taps and pinch zoom
 * on a VideoRecordDevice. Construction initialises logging, the GL view's stream and the encoder.
 * setVideoDevice must be called before onResume and onPause. onResume adds the GL view once and
 * releases the engine before starting the preview; onPause finishes the session before stopping
 * it. onTouchEvent tracks the pointer count and a tap flag across each gesture, and reports zoom
 * start, step and end through the device's preview target with codes 2, 3 and 1.
 */
package com.letv.recorder.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.le.cameragl.CameraGLView;
import com.letv.recorder.util.DeviceInfo;
import com.letv.recorder.util.PushLogger;

/**
 * 直播区显示SurfaceView
 * 
 */
public class CameraSurfaceView extends FrameLayout {

  private CameraGLView glSurfaceView;
  private VideoRecordDevice videoDevice;
  /**
   * Number of pointers down in the current gesture; reset to 1 on the first down and to 0 on the
   * final up.
   */
  private int touchCount = 0;

  private float downX;
  private float downY;
  /**
   * Stays true only while a single finger is down; a second pointer, or a move with more than one
   * finger, cancels the tap.
   */
  private boolean tapCandidate = false;

  private float initialSpacing;
  /**
   * Zoom baseline and limit, refreshed from the device on every extra pointer down.
   */
  private int startZoom = 1;
  private int maxZoom = 0;
  /**
   * Last zoom level the device accepted, used to skip repeated setZoom calls.
   */
  private int lastZoom = 0;

  private Context context;

  public CameraSurfaceView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public CameraSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  /**
   * Needs at least two pointers, since pointer index 1 must exist.
   */
  private static float calculateSpacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Runs from every constructor, so each instance builds its own GL view and calls the static
   * initEncoder again.
   */
  private void init() {
    setClickable(true);
    DeviceInfo.init(context);
    PushLogger.init(context);
    this.glSurfaceView = new CameraGLView(context);
    glSurfaceView.startLiveStream("");
    CameraGLView.initEncoder();
    glSurfaceView.setSmoothLevel(1);
  }

  final CameraGLView getGlSurfaceView() {
    return this.glSurfaceView;
  }

  final void setVideoDevice(VideoRecordDevice device) {
    this.videoDevice = device;
  }

  public void onResume() {
    if (glSurfaceView.getParent() == null) {
      PushLogger.info("CameraSurfaceView init,create GLSurfaceView...initView()");
      addView(glSurfaceView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }
    PushLogger.info("进入到前台,调用onResume方法");
    // The engine is released before the preview restarts; a preview failure is only logged.
    videoDevice.releaseEngine();
    try {
      glSurfaceView.startPreview();
    } catch (Exception e) {
      PushLogger.error("GLSurfaceView不可以预览", e);
    }

  }

  public void onPause() {
    PushLogger.info("退居后台,调用onPause方法");
    // The session is finished before the preview stops; a stop failure is only logged.
    videoDevice.finishSession();
    try {
      glSurfaceView.stopPreview();

    } catch (Exception e) {
      PushLogger.error("OnPaushe GLSurfaceView停止错误", e);
    }
  }

  public void onDestroy() {
    PushLogger.info("销毁显示,调用onDestroy方法");
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result;
    if (videoDevice == null) {
      PushLogger.warn("onTouchEvent,videoRecordDevice == null。不正确状态");
      result = super.onTouchEvent(event);
    } else {
      // Masking strips the pointer index so that secondary-pointer actions match the cases below.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        tapCandidate = true;
        touchCount = 1;
        break;
      case MotionEvent.ACTION_UP:
        if (tapCandidate) {
          float dist = (float) Math.sqrt((downX - event.getX()) * (downX - event.getX())
              + (downY - event.getY()) * (downY - event.getY()));
          // Movement under 15 pixels counts as a tap. Down at (100,100) and up at (109,112) gives
          // exactly 15, which is not a tap. Up at (108,110) gives about 12.8, which is a tap and
          // goes to handleTouch for focus.
          if (dist < 15) {
            try {
              videoDevice.handleTouch(event);
            } catch (Exception e) {
              PushLogger.error("对焦失败....", e);
            }
          }
        }
        touchCount = 0;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        tapCandidate = false;
        // startZoom comes from getPreviewWidth and maxZoom from getPreviewHeight. The finger
        // spacing at this moment becomes the pinch reference.
        startZoom = videoDevice.getPreviewWidth();
        maxZoom = videoDevice.getPreviewHeight();
        touchCount++;
        initialSpacing = calculateSpacing(event);

        if (touchCount == 2 && videoDevice.getParams().isOpenGestureZoom()) {
          // 2: zoom gesture begins
          videoDevice.getPreviewTarget().onStatusUpdate(2,
              videoDevice.getPreviewWidth(), maxZoom);

        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        tapCandidate = false;
        if (touchCount == 2 && videoDevice.getParams().isOpenGestureZoom()) {
          // 1: zoom gesture ends
          videoDevice.getPreviewTarget().onStatusUpdate(1,
              videoDevice.getPreviewWidth(), maxZoom);
        }
        touchCount--;
        break;

      case MotionEvent.ACTION_MOVE:
        if (touchCount > 1) {
          tapCandidate = false;
        }
        if (touchCount == 2 && videoDevice.getParams().isOpenGestureZoom()) {
          float newDist = calculateSpacing(event);
          // Each 20 pixels of extra spread adds one step: startZoom 5 with spacing growing from
          // 200 to 300 gives 5 + 100·0.05 = 10. Values outside 0..maxZoom are dropped.
          int newZoom = (int) (startZoom + (newDist - initialSpacing) * 0.05f);
          if (newZoom >= 0 && newZoom <= maxZoom) {
            if (lastZoom != newZoom) {
              // lastZoom advances only when the device accepts the level, so a refused level is
              // tried again on the next move.
              if (videoDevice.setZoom(newZoom)) {
                lastZoom = newZoom;
                // 3: zoom level applied
                videoDevice.getPreviewTarget().onStatusUpdate(3, newZoom,
                    maxZoom);
              }
            }
          }
        }
        break;
      default:
        break;
      }
      // The event is passed on in every case, so FrameLayout click handling still runs.
      result = super.onTouchEvent(event);
    }
    return result;
  }

}
