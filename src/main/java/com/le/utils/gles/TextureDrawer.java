package com.le.utils.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with its TextureParams program. A crop moves the
 * texture coordinates in from each side (negative values move them out, leaving a border).
 * The draw methods return the GL error after drawing (0 when it went well).
 */
public final class TextureDrawer {
	private static final float[] VERTICES = {-1, -1, 1, -1, -1, 1, 1, 1};

	private TextureParams program;
	private final FloatBuffer vertices = floatBuffer(VERTICES);
	private final FloatBuffer texCoords = floatBuffer(new float[8]);

	public TextureDrawer(TextureParams program) {
		this.program = program;
		setCrop(0, 0, 0, 0);
	}

	public TextureParams getProgram() {
		return program;
	}

	/**
	 * Texture-coordinate insets of the left, right, top and bottom side.
	 */
	public void setCrop(float left, float right, float top, float bottom) {
		texCoords.put(new float[] {left, bottom, 1 - right, bottom, left, 1 - top, 1 - right, 1 - top}).position(0);
	}

	public int createTextureObject() {
		return program.createTextureObject();
	}

	public int drawTexture(int textureId, float[] texMatrix, int width, int height) {
		return drawTextureWithMvp(GlUtils.IDENTITY_MATRIX, textureId, texMatrix, width, height);
	}

	public int drawTextureWithMvp(float[] mvpMatrix, int textureId, float[] texMatrix, int width, int height) {
		program.draw(mvpMatrix, vertices, textureId, texMatrix, texCoords, width, height);
		return GLES20.glGetError();
	}

	public void draw(int textureId, float[] texMatrix, int width, int height) {
		drawTexture(textureId, texMatrix, width, height);
	}

	/**
	 * Frees the program when the context is still there (doEglCleanup); without it the program
	 * went with its context.
	 */
	public void release(boolean doEglCleanup) {
		if (program != null) {
			if (doEglCleanup) {
				program.release();
			}
			program = null;
		}
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
