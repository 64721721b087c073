package com.le.utils.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.le.utils.common.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * GL object helpers (programs, textures, framebuffers, error checks) and the stream helpers the
 * PCM and H.264 dumps write with.
 */
public final class GlUtils {
	private static final String TAG = "GlUtils";

	public static final float[] IDENTITY_MATRIX = new float[16];

	static {
		Matrix.setIdentityM(IDENTITY_MATRIX, 0);
	}

	/**
	 * Logs and returns the pending GL error (0 when there is none).
	 */
	public static int checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Logger.error(TAG, op + ": glError 0x" + Integer.toHexString(error));
		}
		return error;
	}

	static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glDeleteShader(vertexShader);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glDeleteShader(fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("could not link program: " + log);
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("could not compile shader " + type + ": " + log);
		}
		return shader;
	}

	/**
	 * A texture object of the target, bound to it, with linear filtering and clamped edges.
	 */
	static int genTexture(int target) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(target, textures[0]);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return textures[0];
	}

	/**
	 * An empty RGBA 2D texture of the size, to render into.
	 */
	public static int createTexture(int width, int height) {
		int texture = genTexture(GLES20.GL_TEXTURE_2D);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		checkGlError("createTexture");
		return texture;
	}

	/**
	 * A framebuffer drawing into the texture; the default framebuffer is bound again after.
	 */
	public static int createFramebuffer(int texture) {
		int[] framebuffers = new int[1];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, texture, 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			throw new RuntimeException("framebuffer incomplete: 0x" + Integer.toHexString(status));
		}
		return framebuffers[0];
	}

	public static void deleteTexture(int texture) {
		GLES20.glDeleteTextures(1, new int[] {texture}, 0);
	}

	public static void deleteFramebuffer(int framebuffer) {
		GLES20.glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
	}

	/**
	 * The file opened for writing, or null (logged) when it cannot be.
	 */
	public static FileOutputStream openOutputStream(String path) {
		try {
			return new FileOutputStream(path);
		} catch (IOException e) {
			Logger.error(TAG, "cannot open " + path + ": " + e);
			return null;
		}
	}

	public static void writeToStream(FileOutputStream stream, byte[] data, int size) {
		if (stream != null) {
			try {
				stream.write(data, 0, size);
			} catch (IOException e) {
				Logger.error(TAG, "write failed: " + e);
			}
		}
	}

	public static void closeStream(FileOutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Logger.error(TAG, "close failed: " + e);
			}
		}
	}
}
