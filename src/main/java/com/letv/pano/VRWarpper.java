/*
 * Thin Java wrapper over a native panorama renderer. Loading the class loads the gvr library and
 * then lePano_jni. create stores the handle that nativeCreateRenderer returns, and every other
 * method passes that handle to its native counterpart, so create has to run before any of them.
 * PanoRenderView calls initializeGl, getTexture, updateTexture, drawFrame and pause from its GL
 * thread.
 */
package com.letv.pano;

import android.content.Context;

class VRWarpper {
	static {
		System.loadLibrary("gvr");
		System.loadLibrary("lePano_jni");
	}

	/**
	 * Set only by create and passed unchanged to every native call.
	 */
	private long rendererHandle;

	public long create(ClassLoader classLoader, Context androidContext, long gvrContext) {
		rendererHandle = nativeCreateRenderer(classLoader, androidContext, gvrContext);
		return rendererHandle;
	}

	public void destroy() {
		nativeDestroyRenderer(rendererHandle);
	}

	public void initializeGl() {
		nativeInitializeGl(rendererHandle);
	}

	public long drawFrame() {
		// PanoRenderView ignores the returned value.
		return nativeDrawFrame(rendererHandle);
	}

	public void pause() {
		nativeOnPause(rendererHandle);
	}

	public void resume() {
		nativeOnResume(rendererHandle);
	}

	public int getTexture() {
		// PanoRenderView treats a negative result as failure and makes no SurfaceTexture in that
		// case.
		return nativeGetTexture(rendererHandle);
	};

	public void setTouchYaw(float yaw, float pitch) {
		nativeSetTouchYawRadian(rendererHandle, yaw, pitch);
	}

	public void resetTouchYaw() {
		nativeResetTouchYawRadian(rendererHandle);
	}

	public int updateTexture(long yuv, int width, int height) {
		// yuv is a native memory address carried as a long, with the frame width and height passed
		// alongside it.
		return nativeUpdateTextureFromPointer(rendererHandle, yuv, width, height);
	}

	public int setFrameFormat(int format) {
		return nativeSetFrameFormat(rendererHandle, format);
	}

	public void setStereoMode(boolean enabled) {
		nativeSetStereoModeEnabled(rendererHandle, enabled);
	}

	public void setHeadTransformOn(boolean isOn) {

		nativeSetHeadTransformOn(rendererHandle, isOn);

	}

	/** creates a new Renderer instance. */
	private native long nativeCreateRenderer(ClassLoader appClassLoader, Context appContext, long nativeGvrContext);

	/** destroys the Renderer instance */
	private native void nativeDestroyRenderer(long rendererHandle);

	/** initializes the GL state for the renderer */
	private native void nativeInitializeGl(long rendererHandle);

	/** Draws a frame. */
	private native long nativeDrawFrame(long rendererHandle);

	private native void nativeOnPause(long renderer);

	private native void nativeOnResume(long renderer);

	/**
	 * 获取渲染纹理Id
	 * 
	 * @return 纹理Id
	 */
	private native int nativeGetTexture(long renderer);

	/**
	 * 设置触摸滑动角度偏移
	 */
	private native void nativeSetTouchYawRadian(long renderer, float yaw, float pitch);

	/**
	 * 重置触摸滑动角度偏移
	 */
	private native void nativeResetTouchYawRadian(long renderer);

	/** 更新纹理原始数据信息 **/
	private native int nativeUpdateTextureFromPointer(long renderer, long data, int width, int height);

	/**
	 * 设置输入帧格式
	 */
	private native int nativeSetFrameFormat(long renderer, int format);

	/** 设置立体显示模式 **/
	private native void nativeSetStereoModeEnabled(long rendererHandle, boolean enable);

	/** 设置头部转动传感器状态 **/
	private native void nativeSetHeadTransformOn(long rendererHandle, boolean isHeadTransformOn);

}
