/*
 * Serializable holder of capture and encoding settings, read and written through plain getters and
 * setters with no validation. Publisher creates a fresh instance on each startPublish and hands it
 * to LivePublisher. CameraSurfaceView consults the gesture-zoom flag before handling pinches.
 */
package com.letv.recorder.bean;

import java.io.Serializable;

/**
 * Camera参数
 * 
 **/
public class CameraParams implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 滤镜无
	 */
	public static final int FILTER_VIDEO_NONE = 0;
	/**
	 * 滤镜默认
	 */
	public static final int FILTER_VIDEO_DEFAULT = 1;
	/**
	 * 滤镜暖橘
	 */
	public static final int FILTER_VIDEO_WARM = 2;
	/**
	 * 滤镜静蓝
	 */
	public static final int FILTER_VIDEO_CALM = 3;
	/**
	 * 滤镜浪漫
	 */
	public static final int FILTER_VIDEO_ROMANCE = 4;
	/**
	 * 滤镜模式
	 */
	private int filterModel;
	/**
	 * 美颜
	 */
	private int beautyFilterLevel = 1;
	/**
	 * Width and height are zero until set; Publisher logs them as the push resolution.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Camera id, 0 unless set; no range check is done.
	 */
	private int cameraId = 0;
	/**
	 * 闪光灯模式
	 */
	private String flashMode = "off";
	/**
	 * Publisher.startPublish also sets this to true on each fresh instance.
	 */
	private boolean focusOnTouch = true;
	private boolean focusOnAnimation = true;
	/**
	 * Default 800000, logged by Publisher.startPublishing as the push bitrate.
	 */
	private int videoBitrate = 800000;
	/**
	 * 是否打开手势缩放，默认为打开
	 */
	private boolean isOpenGestureZoom = true;

	/**
	 * 是否允许前置摄像头水平翻转
	 */
	private boolean isFrontCameraMirror = true;

	public int getBeautyFilterLevel() {
		return beautyFilterLevel;
	}

	public int getCameraId() {
		return cameraId;
	}

	/**
	 * filterModel has no initialiser, so it starts at 0, which is FILTER_VIDEO_NONE.
	 */
	public int getFilterModel() {
		return filterModel;
	}

	/**
	 * Returns the flash mode string, "off" unless changed.
	 */
	public String getFlashMode() {
		return flashMode;
	}

	public int getHeight() {
		return height;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getWidth() {
		return width;
	}

	public boolean isFocusOnAnimation() {
		return focusOnAnimation;
	}

	public boolean isFocusOnTouch() {
		return focusOnTouch;
	}

	public boolean isFrontCameraMirror() {
		return isFrontCameraMirror;
	}

	/**
	 * CameraSurfaceView checks this before starting, stepping or ending a pinch zoom.
	 */
	public boolean isOpenGestureZoom() {
		return isOpenGestureZoom;
	}

	/**
	 * Any int is accepted; the default level is 1.
	 */
	public void setBeautyFilterLevel(int beautyFilterLevel) {
		this.beautyFilterLevel = beautyFilterLevel;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public void setFilterModel(int filterModel) {
		this.filterModel = filterModel;
	}

	public void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
	}

	public void setFocusOnAnimation(boolean focusOnAnimation) {
		this.focusOnAnimation = focusOnAnimation;
	}

	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
	 * the primitive field.
	 */
	public void setFocusOnTouch(Boolean focusOnTouch) {
		this.focusOnTouch = focusOnTouch;
	}

	public void setFrontCameraMirror(boolean isFrontCameraMirror) {
		this.isFrontCameraMirror = isFrontCameraMirror;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOpenGestureZoom(boolean isOpenGestureZoom) {
		this.isOpenGestureZoom = isOpenGestureZoom;
	}

	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
