package com.le.utils.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The GL program that draws one texture of a TextureType: position through an MVP matrix,
 * texture coordinates through the texture's own transform matrix.
 */
public final class TextureParams {
	private static final String VERTEX_SHADER =
			"uniform mat4 uMVPMatrix;\n"
			+ "uniform mat4 uTexMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec4 aTextureCoord;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "void main() {\n"
			+ "    gl_Position = uMVPMatrix * vec4(aPosition.x, %s aPosition.y, aPosition.zw);\n"
			+ "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER =
			"%s"
			+ "precision mediump float;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "uniform %s sTexture;\n"
			+ "void main() {\n"
			+ "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
			+ "}\n";

	private final int target;
	private int program;
	private final int mvpLocation;
	private final int texMatrixLocation;
	private final int positionLocation;
	private final int textureCoordLocation;
	private int textureWidth;
	private int textureHeight;

	public TextureParams(TextureType type) {
		boolean external = type == TextureType.TEXTURE_EXT;
		target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
		program = GlUtils.createProgram(
				String.format(VERTEX_SHADER, type == TextureType.TEXTURE_2D_UPDOWN_FLIP ? "-" : ""),
				String.format(FRAGMENT_SHADER, external ? "#extension GL_OES_EGL_image_external : require\n" : "",
						external ? "samplerExternalOES" : "sampler2D"));
		mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
	}

	/**
	 * The size of the textures drawn (the camera picture for the camera program).
	 */
	public void setTextureSize(int width, int height) {
		textureWidth = width;
		textureHeight = height;
	}

	/**
	 * A texture object of this program's target, linear and clamped.
	 */
	int createTextureObject() {
		int texture = GlUtils.genTexture(target);
		GlUtils.checkGlError("createTextureObject");
		return texture;
	}

	/**
	 * Draws the quad (a triangle strip of 4 vertices) with the texture into the viewport.
	 */
	void draw(float[] mvpMatrix, FloatBuffer vertices, int textureId, float[] texMatrix,
			FloatBuffer texCoords, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(target, textureId);
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
		GLES20.glEnableVertexAttribArray(positionLocation);
		GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertices);
		GLES20.glEnableVertexAttribArray(textureCoordLocation);
		GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glDisableVertexAttribArray(textureCoordLocation);
		GLES20.glBindTexture(target, 0);
		GLES20.glUseProgram(0);
	}

	void release() {
		GLES20.glDeleteProgram(program);
		program = 0;
	}
}
