/*
 * Wraps a single android.hardware.Camera for a streaming recorder: initCamera opens the requested
 * camera, sets display orientation and picks a preview size, setPreviewTexture supplies the frame
 * target, and startPreview starts frames plus an initial autofocus. Touch focus maps view
 * coordinates into the camera's -1000..1000 area space through a matrix built from the mirror flag
 * and orientation recorded by initCamera, then animates focusView. Flash and zoom methods read and
 * rewrite the current Parameters. stopCamera, also reached through pausePreview, releases the
 * camera and resets its state, so initCamera must run again before preview can restart.
 */
package com.letv.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.exception.CaptureException;
import com.letv.recorder.exception.EncodeException;
import com.letv.recorder.exception.StreamException;
import com.letv.recorder.util.PushLogger;
import com.letv.statistics.StatisticsReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头相关的操作(聚焦,闪光灯，预览，切换，显示比例，zoom,关闭)
 */
final class CameraManager {
	/**
	 * Shared instance created lazily by getInstance, so every caller works on the same camera
	 * state.
	 */
	private static CameraManager instance;
    /**
     * 相机
     */
    private Camera camera;

    /**
     * Requested settings passed to initCamera; it also holds the flash mode and the touch-focus
     * switches, so methods that read it need initCamera to have run first.
     */
    private CameraParams cameraParams;
    private int previewWidth;
    /**
     * 显示分辨率
     */
    private int previewHeight;
    /**
     * Inverse of the camera-to-view transform; it is rebuilt on every touch in focusOnTouch and
     * must be non-null when calculateFocusRect runs.
     */
    private Matrix focusMatrix;
    /**
     * Degrees passed to Camera.setDisplayOrientation in initCamera; reused as the rotation in the
     * touch-focus transform.
     */
    private int displayOrientation = 0;
    /**
     * True for a front-facing camera, whose preview is mirrored, so touch x is flipped before
     * rotation.
     */
    private boolean mirrorFocus = false;
    /**
     * 是否需要旋转90度
     */
    private boolean displayRotated = false;
    /**
     * 相机是否在预览中
     */
    private boolean isPreviewing = false;
    /**
     * 手动聚焦的View
     */
    View focusView = null;
    /**
     * 预览的View
     */
    View previewView = null;
    /**
     * 聚焦View的大小
     */
    private int focusSize = 200;
    /**
     * 摄像头ID
     */
    private int cameraId = -1;

	/**
	 * Used only when opening fails, to check whether the device reports the camera feature.
	 */
	private Context context;
    /**
     * 聚焦的Listener
     */
    private AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
    /**
     * 聚焦动画
     */
    private AnimatorSet animatorSet;
	/**
	 * Target for preview frames; it must be set through setPreviewTexture before startPreview.
	 */
	private SurfaceTexture surfaceTexture;
    /**
     * 限制在-1000~1000之间
     */
    private static int clampCoordinate(int value) {
        if (value > 1000) {
            return 1000;
        } else if (value < -1000) {
            return -1000;
        } else {
            return value;
        }
    }

    /**
     * Same clamp, applied to the top-left corner of a focus rectangle before its size is added.
     */
    private static  int clampFocusOffset(int value) {
        if (value > 1000) {
            return 1000;
        } else if (value < -1000) {
            return -1000;
        } else {
            return value;
        }
    }

    /**
     * 选择最佳的预览分辨率尺寸，如果最佳的分辨率比传入的小，就优先考虑
     * 
     * @param parameters
     */
    private void chooseBestPreviewSize(Parameters parameters) {
        // Widths are compared with the longer requested side and heights with the shorter, so the
        // supported sizes are treated as landscape.
        List<Size> listPreviewSizes = parameters.getSupportedPreviewSizes();
        previewWidth = 0;
        previewHeight = 0;
        /**
         * 期望的分辨率中数值较大的边
         */
        int baseVideoWidth = 0;
        /**
         * 期望的分辨率中数值较小的边
         */
        int baseVideoHeight = 0;
        // Normalizes the request so its orientation doesn't matter: 368x640 and 640x368 both give
        // a base of 640 by 368.
        if (cameraParams.getWidth() > cameraParams.getHeight()) {
            baseVideoWidth = cameraParams.getWidth();
        } else {
            baseVideoWidth = cameraParams.getHeight();
        }
        if (cameraParams.getWidth() < cameraParams.getHeight()) {
            baseVideoHeight = cameraParams.getWidth();
        } else {
            baseVideoHeight = cameraParams.getHeight();
        }
        // 未指定分辨率时使用默认的640*368
        if (baseVideoWidth == 0 || baseVideoHeight == 0) {
        	baseVideoWidth = 640;
        	baseVideoHeight = 368;
        }
        // Candidates are sizes at least as large as the base on both sides, so the camera delivers
        // no fewer pixels than the stream expects.
        List<Size> choicePreviewSizes = new ArrayList<Size>();
        for (Size size : listPreviewSizes) {
            Size mSize = size;
            if (mSize.width >= baseVideoWidth && mSize.height >= baseVideoHeight) {
                choicePreviewSizes.add(size);
            }
        }
        // 选择了最佳的size值
        if (choicePreviewSizes.size() > 0) {
            previewWidth = choicePreviewSizes.get(0).width;
            previewHeight = choicePreviewSizes.get(0).height;
            for (Size mSize : choicePreviewSizes) {
                // Replaces the current pick whenever a candidate is smaller in either dimension;
                // with base 640x368 and candidates 1280x720 then 640x480, the result is 640x480.
                if (previewWidth > mSize.width || previewHeight > mSize.height) {
                    previewWidth = mSize.width;
                    previewHeight = mSize.height;
                }
            }
        } else {// 没有选择到期望的分辨率
            //使用最大值
            String tip = "请注意，你选择的视频分辨率高于摄像头所支持的最大分辨率。对于有些手机会导致崩溃现象发生";
            PushLogger.error(tip + ",视频分辨率：" + cameraParams.getWidth() + "*" + cameraParams.getHeight(), null);
            PushLogger.error(tip + ",视频分辨率：" + cameraParams.getWidth() + "*" + cameraParams.getHeight(), null);
            // When nothing reaches the base, this keeps the size that is larger in either
            // dimension, ending on the biggest size the camera lists.
            previewWidth = listPreviewSizes.get(0).width;
            previewHeight = listPreviewSizes.get(0).height;
            for (Size mSize : listPreviewSizes) {
                if (previewWidth < mSize.width || previewHeight < mSize.height) {
                    previewWidth = mSize.width;
                    previewHeight = mSize.height;
                }
            }
        }
        // 设置摄像头的预览分辨率尺寸
        PushLogger.info("设置给Camera的尺寸,width:" + previewWidth + ",height:" + previewHeight);
        // Only stored in Parameters here; initCamera applies it through setParameters.
        parameters.setPreviewSize(previewWidth, previewHeight);
    }

    /**
     * Starts a dedicated looper thread named camera_thread and binds a Handler to it for the
     * lifetime of the shared instance.
     */
    private CameraManager() {
        if (cameraThread != null) {
			cameraThread.quit();
		}
        cameraThread = new HandlerThread("camera_thread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }
    
    /**
     * The first call creates the instance and its thread; later calls return it unchanged.
     */
    static CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}
    private HandlerThread cameraThread;
	private Handler cameraHandler;
    /**
     * 打开Camera
     * 
     * @param cameraID
     * @return 打开的Camera
     * @throws EncodeException 
     * @throws StreamException 
     * @throws CaptureException 
     */
    private synchronized Camera openCamera(int cameraID) throws CaptureException, EncodeException, StreamException {
        // A different camera is already open, so it is released first so that Camera.open can
        // claim the new id.
        if (camera != null && cameraId != cameraID) {
            camera.release();
            camera = null;
            cameraId = -1;
        }
        // cameraId is set before Camera.open so that the catch block can report and range-check
        // the id that failed.
        if (camera == null) {
            try {
                PushLogger.info("open Camera:" + cameraID);
                cameraId = cameraID;
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                PushLogger.error("open Camera fail!", e);
                // The failure is classified in order: an id outside 0..count-1 gives
                // StreamException, a device without the camera feature gives CaptureException, and
                // anything else is reported as a missing permission through EncodeException.
                if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
                    PushLogger.warn("希望打开的CameraID:" + cameraId + ",但是当前设备拥有的CameraID范围是：0~" + (Camera.getNumberOfCameras() - 1));
                    throw new StreamException("打开摄像头失败");
                } else if (!context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA)) {
                    PushLogger.warn("摄像头被占用，打开失败");
                    throw new CaptureException("打开摄像头失败");
                } else {
                    PushLogger.warn("用户没有允许摄像头权限");
                    throw new EncodeException("请打开您的摄像头权限");
                }
            }
        } else {
            // The same id is already held, so the camera is reconnected instead of opened again;
            // on IOException the reference is dropped, so the next call opens it afresh.
            try {
                PushLogger.info("reconnetc camera");
                camera.reconnect();
            } catch (IOException e) {
                PushLogger.error("Camera reconnect fail!(eg:相机被占用)", e);
                camera = null;
                cameraId = -1;
                throw new CaptureException("打开摄像头失败");
            }
        }
        return camera;
    }

    /**
     * 获取Camera的相机参数
     * 
     * @return 相机参数 可能为null
     */
    @SuppressWarnings("deprecation")
	private Parameters getCameraParameters() {
        // Returns null when no camera is open or getParameters throws; every caller checks for
        // null.
        Parameters parameters = null;
        if (camera != null) {
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                PushLogger.error("mCamera.getParameters exception.", e);
            }
        }
        return parameters;
    }

	/**
	 * 打开摄像头，根据前后置和displayRotated设置显示方向，并选择预览尺寸
     *
     * @throws StreamException 
     * @throws CaptureException 
     * @throws EncodeException 
     */
	public final void initCamera(Context context, CameraParams cameraParams,boolean displayRotated) throws CaptureException, EncodeException, StreamException {
		// Stored before opening so that preview sizing and later touch focus use this call's
		// values.
		this.displayRotated = displayRotated;
		this.cameraParams = cameraParams;
		this.context = context;
		camera = openCamera(cameraParams.getCameraId());
		if (camera != null) {
			Parameters parameters = getCameraParameters();
			if (parameters == null) {
				PushLogger.error("相机没有打开", null);
				throw new EncodeException("请打开您的摄像头权限");
			}
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraParams.getCameraId(), info);
			// displayRotated adds 90 degrees; front cameras add it to the sensor orientation and
			// then invert the result to account for mirroring, while back cameras subtract it.
			int rotation = displayRotated ? 90 : 0;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front example: sensor 270, not rotated, gives 270 and then (360-270)%360 = 90;
				// with the extra 90 it gives 0 and then 0.
				rotation = (info.orientation + rotation) % 360;
				rotation = (360 - rotation) % 360;
				camera.setDisplayOrientation(rotation);
			} else {
				// Back example: sensor 90, not rotated, gives (90-0+360)%360 = 90; rotated, it
				// gives 0.
				rotation = (info.orientation - rotation + 360) % 360;
				camera.setDisplayOrientation(rotation);
			}
			displayOrientation = rotation;
			// Kept alongside displayOrientation so that focusOnTouch can rebuild the same
			// transform later.
			mirrorFocus = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			// 传入原始的videosize
			chooseBestPreviewSize(parameters);
			try {
				// Applies the chosen preview size; a rejected parameter set is reported as
				// StreamException.
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				PushLogger.error("相机参数异常", e);
				throw new StreamException("打开摄像头失败");
			}
		} else {
			StatisticsReporter.disableDebug();
		}
	}
	
	/**
	 * 设置预览的view
	 */
	public final void setPreviewTexture(SurfaceTexture surfaceTexture) {
		// Only stored here; the camera receives it in startPreview, so a null is rejected early
		// with a RuntimeException.
		if (surfaceTexture != null) {
			this.surfaceTexture = surfaceTexture;
		} else {
			throw new RuntimeException("传给Camera的View为空");
		}
	}

    /**
     * 设置view
     */
    public final void setPreviewView(View previewView) {
        this.previewView = previewView;
    }

	/**
	 * 闪光灯开关状态
	 * 
	 * @throws StreamException 
	 * @throws CaptureException 
	 */
	public final void setFlashLight(boolean isTorch) throws CaptureException, StreamException {
		// The mode is written into cameraParams first and then copied to Parameters; if the
		// requested mode isn't supported, cameraParams keeps its previous mode and that mode is
		// applied again.
		if (camera != null) {
			Parameters parameters = getCameraParameters();
			if (cameraParams == null || parameters == null) {
				throw new StreamException("打开闪光灯失败");
			}
			List<String> supportedFlashModes = parameters.getSupportedFlashModes();
			// 不支持闪光灯
			if (supportedFlashModes == null) {
				throw new CaptureException("打开闪光灯失败");
			}
			if (isTorch) {
				Log.d("camera_flash", "supportedFlashModes判断包含");
				if (supportedFlashModes.contains(Parameters.FLASH_MODE_TORCH)) {
					Log.d("camera_flash", "supportedFlashModes设置模式FLASH_MODE_TORCH");
					cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
				}
			} else {
				if (supportedFlashModes.contains(Parameters.FLASH_MODE_OFF)) {
					cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
				}
			}
			// Any failure while applying the mode becomes StreamException.
			try {
				parameters.setFlashMode(cameraParams.getFlashMode());
				camera.setParameters(parameters);
			} catch (Exception e) {
				PushLogger.warn("flash open faile:闪光灯开启失败" + e.getLocalizedMessage());
				throw new StreamException("打开闪光灯失败");
			}
		} else if (camera == null && isTorch) {
			// With no camera, turning the torch on fails, while turning it off does nothing.
			PushLogger.warn("flash open faile:闪光灯开启失败,Camera open faile");
			throw new StreamException("打开闪光灯失败");
		}
	}

    /**
     * 设置zoom
     *
     * @param zoom Zoom的值
     * @return 是否设置成功
     */
	@SuppressWarnings("deprecation")
	public final boolean setZoom(int zoom) {
		// Returns true only when zoom is supported and 0 <= zoom <= getMaxZoom(); every other case
		// logs and leaves the camera unchanged, except a missing camera, which returns false
		// without logging.
		boolean isSuccess = false;
		if (camera != null) {
			Parameters parameters = getCameraParameters();
			if (parameters != null && parameters.isZoomSupported()) {
				if (zoom > parameters.getMaxZoom()) {
					PushLogger.warn("failed setZoom:set zoom > camera max zoom");
					// TODO 提示下max zoom 是多少
				} else if (zoom < 0) {
					PushLogger.warn("failed setZoom:set zoom > 0");
				} else {
					PushLogger.info("success 设置ZOOM，setZoom:" + zoom + ",MAX zoom:" + parameters.getMaxZoom());
					parameters.setZoom(zoom);
					camera.setParameters(parameters);
					isSuccess = true;
				}
			} else {
				PushLogger.warn("failed setZoom:Camera 不支持zoom功能");
			}
		}
		return isSuccess;
	}

    /**
	 * 点击聚焦
	 * 
	 * @param event
	 * @return 是否处理了点击聚焦
	 */
    @SuppressWarnings("deprecation")
	public final boolean focusOnTouch(MotionEvent event) {
        // Returns true whenever touch focus is enabled, even if no parameters could be read, so
        // the event counts as handled; false lets the touch pass on.
        if (cameraParams.isFocusOnTouch()) {
            // 初始化矩阵用于坐标变换
            focusMatrix = new Matrix();
            // The camera-to-view transform is mirror, then rotate; its inverse maps points from
            // the view-aligned area space back into sensor orientation.
            Matrix cameraToView = new Matrix();
            cameraToView.setScale(mirrorFocus ? -1 : 1, 1);
            cameraToView.postRotate(displayOrientation);
            cameraToView.invert(focusMatrix);
            Parameters parameters = getCameraParameters();
            if (parameters != null) {
                PushLogger.info("focusOnTouch 点击对焦");
                float touchX = event.getX();
                float touchY = event.getY();
                // view的高宽
                float viewWidth = previewView.getWidth();
                float viewHeight = previewView.getHeight();
                // 将坐标转换为Camera的区域表示坐标
                float focusAreaX = (touchX / viewWidth) * 2000.0F - 1000.0F;
                float focusAreaY = (touchY / viewHeight) * 2000.0F - 1000.0F;
                // 计算聚焦范围的表示坐标
                Rect focusRect = calculateFocusRect(focusAreaX, focusAreaY);
                Rect meteringRect = calculateFocusRect(focusAreaX, focusAreaY);
                
                // 判断是否支持多区域自动聚焦
                if (parameters.getMaxNumFocusAreas() > 0) {
                    // 需要修改聚焦模式
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    // Reached only when the camera accepts focus areas; auto focus mode is set
                    // just before so that the autoFocus call below uses this area.
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    // 设置聚焦区域的计算范围
                    focusAreas.add(new Camera.Area(focusRect, 600));
                    parameters.setFocusAreas(focusAreas);
                }

                // 判断是否支持多区域测光
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    meteringAreas.add(new Camera.Area(meteringRect, 400));
                    // 设置测光区域
                    parameters.setMeteringAreas(meteringAreas);
                }
                // 刷新Camera的设置
                camera.setParameters(parameters);
                // 设置聚焦回调
                camera.autoFocus(autoFocusCallback);
                // 判断手动聚焦动画是否存在
                if (focusView != null) {
                    // 判断动画是否在执行，且没有结束
                    if (animatorSet != null && animatorSet.isRunning()) {
                        // 在用户点击聚焦时，上一次动画还没有完成，立即终止上次动画
                        animatorSet.cancel();
                    }
                    // 重新创建动画对象
                    animatorSet = new AnimatorSet();
                    // 判断聚焦动画是否有效
                    if (cameraParams.isFocusOnAnimation()) {
                        // 缩放的动画
                        ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(focusView, "scaleX", new float[] { 1.5f, 1.0f });
                        scaleAnimation1.setDuration(500);
                        ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(focusView, "scaleY", new float[] { 1.5f, 1.0f });
                        scaleAnimation2.setDuration(500);
                        // 渐变动画
                        ObjectAnimator alphaAnimationIn = ObjectAnimator.ofFloat(focusView, "alpha", new float[] { 0.0f, 1.0f });
                        alphaAnimationIn.setDuration(500);
                        // 保持显示和渐变消失的动画
                        ObjectAnimator alphaHoldAnimation = ObjectAnimator.ofFloat(focusView, "alpha", new float[] { 1.0f, 1.0f });
                        alphaHoldAnimation.setDuration(1000);
                        ObjectAnimator alphaAnimationOut = ObjectAnimator.ofFloat(focusView, "alpha", new float[] { 1.0f, 0.0f });
                        alphaAnimationOut.setDuration(100);
                        // 组合动画
                        animatorSet.play(scaleAnimation1).with(scaleAnimation2);
                        // Scale-up and fade-in run together for 500 ms, the full-opacity hold
                        // follows for 1000 ms, and the fade-out takes 100 ms, about 1.6 s in all.
                        animatorSet.play(scaleAnimation2).with(alphaAnimationIn);
                        animatorSet.play(alphaHoldAnimation).after(alphaAnimationIn);
                        animatorSet.play(alphaAnimationOut).after(alphaHoldAnimation);
                    } else {
                        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(focusView, "tag", new float[] { 1.0f, 0.0f });
                        alphaAnimation.setDuration(1000);
                        animatorSet.play(alphaAnimation);
                    }
                    // 聚焦动画的开始、结束监听
                    animatorSet.addListener(new FocusAnimationListener(this, touchX, touchY));
                    // 设置匀速变化插值器
                    animatorSet.setInterpolator(new LinearInterpolator());
                    // Any set still running was cancelled above, so a quick second tap restarts
                    // the indicator instead of overlapping it; the listener is given the touch
                    // point.
                    animatorSet.start();
                }
            }
            return true;
        } else { // 点击事件传递
            return false;
        }
    }

    /**
     * 计算聚焦区域的表示坐标，这个数表示的是焦点范围在1000/-1000之间
     * 
     * @param focusX 区域坐标系中的x坐标
     * @param focusY 区域坐标系中的y坐标
     * @return 聚焦矩形区域
     */
	private  Rect calculateFocusRect(float focusX, float focusY) {
        // halfFocusSize equals focusSize (200), the full side length, and the corner is offset
        // from the touch point by half of it.
        int halfFocusSize = Float.valueOf(focusSize * 1f).intValue();
        // Example: focusX -1000 gives left clamp(-1100) = -1000 and right -800, so a touch at the
        // left or top edge still gets a 200-unit rectangle.
        int left = clampFocusOffset((int) focusX - halfFocusSize / 2);
        int top = clampFocusOffset((int) focusY - halfFocusSize / 2);
        int right = clampCoordinate(left + halfFocusSize);
        int bottom = clampCoordinate(top + halfFocusSize);
        // mapRect uses focusMatrix, so focusOnTouch must build the matrix before calling this.
        RectF oval = new RectF(left, top, right, bottom);
        // 坐标变换
        focusMatrix.mapRect(oval);
        // Camera的Rect要求是Int类型
        return new Rect(Math.round(oval.left), Math.round(oval.top), Math.round(oval.right), Math.round(oval.bottom));
    }

    /**
     * 暂停视频预览 暂停预览会设置isPreviewing为false
     */
    public final void pausePreview() {
    	// Acts only while previewing; stopCamera releases the camera, so resuming needs initCamera
    	// again before startPreview.
    	if (isPreviewing) {
    		isPreviewing = false;
    		stopCamera();
    	}
	}

	/**
     * 设置手动聚焦的view
     * 
     * @param view
     */
    public final void setFocusView(View view) {
        // The view must be non-null, because it is hidden immediately.
        this.focusView = view;
        this.focusView.setVisibility(View.GONE);
    }
	/**
	 * 开启摄像头进行视频预览
	 * 
	 * @throws EncodeException 
	 */
    @SuppressWarnings("deprecation")
	public final boolean startPreview() throws EncodeException {
        // Order matters: the texture must be attached before startPreview, and autoFocus is valid
        // only while preview is running.
        if (camera != null) {
        	try {
                // A failure to attach the texture is reported as EncodeException.
                camera.setPreviewTexture(surfaceTexture);
			} catch (Exception e) {
				PushLogger.error("设置摄像头预览View失败,传入的surfaceTexture不可用", e);
            	StatisticsReporter.disableDebug();
				throw new EncodeException("请打开您的摄像头权限");
			}
            camera.startPreview();
            // 并且启动聚焦
            camera.autoFocus(autoFocusCallback);
			isPreviewing = true;
        } else {
        	PushLogger.info("没有获取到摄像头");
            isPreviewing = false;
        }
		// Returns false when there is no camera, for example after stopCamera or pausePreview.
		return isPreviewing;
    }

    /**
     * 停止预览并释放Camera
     */
    @SuppressWarnings("deprecation")
	public final void stopCamera() {
		// The preview callback is cleared before stopping so that no frame is delivered to a
		// released camera; the fields below are reset even if one of these calls throws.
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				PushLogger.error("mCamera.setPreviewCallback exception.", e);
			}
			cameraId = -1;
			isPreviewing = false;
			camera = null;
			PushLogger.info("Camera stop success");
		}
    }

	/**
	 * 获取Camera的zoom
	 * 
	 * @return
	 */
    @SuppressWarnings("deprecation")
	public final int getZoom() {
    	// Returns 0 when no camera is open or zoom isn't supported; getMaxZoom follows the same
    	// rule, so 0 is also its result on cameras without zoom.
    	int zoom = 0;
        if (camera != null) {
            Parameters parameters = getCameraParameters();
            if (parameters != null && parameters.isZoomSupported()) {
                zoom = parameters.getZoom();
            }
        }
        return zoom;
    }

    /**
     * 获取最大的zoom大小
     * 
     * @return
     */
    @SuppressWarnings("deprecation")
	public final int getMaxZoom() {
    	int maxZoom = 0;
        if (camera != null) {
            Parameters parameters = getCameraParameters();
            if (parameters != null && parameters.isZoomSupported()) {
                maxZoom = parameters.getMaxZoom();
            }
        }
        return maxZoom;
    }

    /**
     * 是否正在预览中
     * 
     * @return
     */
	public final boolean isPreviewing() {
		return isPreviewing;
	}

	/**
	 * Size chosen by chooseBestPreviewSize during initCamera; 0 until initCamera has run.
	 */
	public final int getPreviewWidth() {
		return previewWidth;
	}

	public final int getPreviewHeight() {
		return previewHeight;
	}
}
