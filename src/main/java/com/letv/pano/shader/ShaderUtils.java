/*
 * Thin wrappers over GLES20 that compile shaders and link and validate programs, reporting failure
 * as 0 or false. Like any GL call, they must run on a thread with a current GL context.
 */
package com.letv.pano.shader;

import android.opengl.GLES20;

public class ShaderUtils {
	/**
	 * 编译着色器
	 */
	public static int compileShader(int shaderType, String source) {
		// glCreateShader returns 0 on failure, in which case compiling is skipped and 0 is
		// returned.
		int shader = GLES20.glCreateShader(shaderType);
		if (0 != shader) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// A failed compile deletes the shader, so callers only need to test for 0; the info
			// log is never read.
			if (compiled[0] == 0) {
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}

		return shader;
	}

	/**
	 * 创建程序管理器
	 */
	public static int createProgram() {
		return GLES20.glCreateProgram();
	}

	/**
	 * 绑定着色器到程序，并链接程序
	 */
	public static int linkProgram(int vertexShader, int fragmentShader) {
		// On a failed link the program is deleted and 0 is returned. The attached shaders stay the
		// caller's to delete.
		int program = createProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] == 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		return program;
	}

	/**
	 * 验证程序对OpenGLES是否有效
	 */
	public static boolean validateProgram(int program) {
		// Returns true only when GL_VALIDATE_STATUS is non-zero for the current GL state.
		GLES20.glValidateProgram(program);
		int[] validateStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_VALIDATE_STATUS,
				validateStatus, 0);
		return validateStatus[0] != 0;
	}
}
