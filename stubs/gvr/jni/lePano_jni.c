/*
 * Plain stand-in for the LeCloud native panorama renderer (liblePano_jni), which ships only as a closed native
 * library: the JNI side of com.letv.pano.VRWarpper. It keeps the renderer's state (frame format, stereo, head
 * tracking, touch rotation, frame size) but draws nothing and makes no GL texture, as there is no GL here.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
	int format;          /* 0 surface texture, 1 YUV frames */
	int stereo;
	int headTransform;
	int paused;
	float yaw;           /* radians, added up from touch scrolls */
	float pitch;         /* radians, kept within +-pi/2 */
	int width, height;   /* size of the last YUV frame */
	long frames;
} Renderer;

#define R(h) ((Renderer *) (intptr_t) (h))

JNIEXPORT jlong JNICALL Java_com_letv_pano_VRWarpper_nativeCreateRenderer(JNIEnv *env, jobject self,
		jobject classLoader, jobject context, jlong gvrContext) {
	return (jlong) (intptr_t) calloc(1, sizeof(Renderer));
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeDestroyRenderer(JNIEnv *env, jobject self, jlong h) {
	free(R(h));
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeInitializeGl(JNIEnv *env, jobject self, jlong h) {
	R(h)->frames = 0;
}

/* Counts the frame and returns the count; a paused renderer draws nothing. */
JNIEXPORT jlong JNICALL Java_com_letv_pano_VRWarpper_nativeDrawFrame(JNIEnv *env, jobject self, jlong h) {
	if (!R(h)->paused) {
		R(h)->frames++;
	}
	return R(h)->frames;
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeOnPause(JNIEnv *env, jobject self, jlong h) {
	R(h)->paused = 1;
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeOnResume(JNIEnv *env, jobject self, jlong h) {
	R(h)->paused = 0;
}

/* No GL, so no texture to draw the video into: -1, which the view takes as failure. */
JNIEXPORT jint JNICALL Java_com_letv_pano_VRWarpper_nativeGetTexture(JNIEnv *env, jobject self, jlong h) {
	return -1;
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeSetTouchYawRadian(JNIEnv *env, jobject self, jlong h,
		jfloat yaw, jfloat pitch) {
	float limit = (float) (M_PI / 2);
	R(h)->yaw = fmodf(R(h)->yaw + yaw, (float) (2 * M_PI));
	R(h)->pitch = fmaxf(-limit, fminf(limit, R(h)->pitch + pitch));
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeResetTouchYawRadian(JNIEnv *env, jobject self, jlong h) {
	R(h)->yaw = 0;
	R(h)->pitch = 0;
}

JNIEXPORT jint JNICALL Java_com_letv_pano_VRWarpper_nativeUpdateTextureFromPointer(JNIEnv *env, jobject self,
		jlong h, jlong data, jint width, jint height) {
	if (data == 0 || width <= 0 || height <= 0) {
		return -1;
	}
	R(h)->width = width;
	R(h)->height = height;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_letv_pano_VRWarpper_nativeSetFrameFormat(JNIEnv *env, jobject self, jlong h,
		jint format) {
	R(h)->format = format;
	return format;
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeSetStereoModeEnabled(JNIEnv *env, jobject self, jlong h,
		jboolean enable) {
	R(h)->stereo = enable;
}

JNIEXPORT void JNICALL Java_com_letv_pano_VRWarpper_nativeSetHeadTransformOn(JNIEnv *env, jobject self, jlong h,
		jboolean on) {
	R(h)->headTransform = on;
}
