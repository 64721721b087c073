/*
 * Stands in for the SDK's beauty filter, a renderer in the native library "filter" behind this
 * bridge: no filter and no smoothing, the camera picture is passed through unchanged.
 */
package com.le.filter.gles;

import android.opengl.GLES20;

import com.le.utils.gles.GlUtils;
import com.le.utils.gles.TextureDrawer;
import com.le.utils.gles.TextureParams;
import com.le.utils.gles.TextureType;

/**
 * Draws the source texture (the camera picture at the encode size) into the bound framebuffer
 * with the named filters; made and used on the GL thread.
 */
public final class FilterBridge {
	private final int width;
	private final int height;
	private final int texture;
	private TextureDrawer drawer;

	public FilterBridge(String url, int width, int height, int texture, int isLive) {
		this.width = width;
		this.height = height;
		this.texture = texture;
		drawer = new TextureDrawer(new TextureParams(TextureType.TEXTURE_2D));
	}

	/**
	 * Draws filter over secondFilter blended by strength, smoothed by smoothLevel (0..100), into
	 * framebuffer; returns the GL error (0 when it went well).
	 */
	public int render(String filter, String secondFilter, float strength, int framebuffer, int smoothLevel) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		return drawer.drawTexture(texture, GlUtils.IDENTITY_MATRIX, width, height);
	}

	public void release() {
		if (drawer != null) {
			drawer.release(true);
			drawer = null;
		}
	}
}
