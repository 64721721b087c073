/*
 * Stands in for the SDK's native software encoder behind com.le.encoder.sw.X264Encoder: I420
 * frames encoded to an H.264 Annex B stream by Debian's libx264 (baseline, no B-frames, one slice
 * per frame, SPS and PPS before each key frame, one key frame a second). Each handle keeps a
 * queue of encoded frames that the drain thread takes one at a time.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <x264.h>

#include "com_le_encoder_sw_X264Encoder.h"

#define QUEUE_SIZE 8

typedef struct {
	uint8_t *data;
	int size;
} Frame;

typedef struct {
	x264_t *x264;
	x264_picture_t picture;
	int width, height;
	pthread_mutex_t lock;
	Frame queue[QUEUE_SIZE];
	int head, count;
} Encoder;

JNIEXPORT jlong JNICALL Java_com_le_encoder_sw_X264Encoder_h264_1encoder_1init(JNIEnv *env, jclass cls,
		jint width, jint height, jint bitrate, jint fps)
{
	x264_param_t param;
	Encoder *e;

	if (width <= 0 || height <= 0 || (width | height) & 1 || fps <= 0
			|| x264_param_default_preset(&param, "veryfast", "zerolatency") < 0)
		return 0;
	param.i_threads = 1;
	param.i_width = width;
	param.i_height = height;
	param.i_csp = X264_CSP_I420;
	param.i_fps_num = fps;
	param.i_fps_den = 1;
	param.i_keyint_max = fps;
	param.rc.i_rc_method = X264_RC_ABR;
	param.rc.i_bitrate = bitrate / 1000 > 0 ? bitrate / 1000 : 1;
	param.b_repeat_headers = 1;
	param.b_annexb = 1;
	param.i_log_level = X264_LOG_WARNING;
	if (x264_param_apply_profile(&param, "baseline") < 0)
		return 0;
	e = calloc(1, sizeof(Encoder));
	if (!e)
		return 0;
	e->x264 = x264_encoder_open(&param);
	if (!e->x264 || x264_picture_alloc(&e->picture, X264_CSP_I420, width, height) < 0) {
		if (e->x264)
			x264_encoder_close(e->x264);
		free(e);
		return 0;
	}
	e->width = width;
	e->height = height;
	pthread_mutex_init(&e->lock, NULL);
	return (jlong) (intptr_t) e;
}

JNIEXPORT jint JNICALL Java_com_le_encoder_sw_X264Encoder_h264_1get_1yuv_1buffer_1state(JNIEnv *env, jclass cls, jlong handle)
{
	Encoder *e = (Encoder *) (intptr_t) handle;
	int room;

	pthread_mutex_lock(&e->lock);
	room = QUEUE_SIZE - e->count;
	pthread_mutex_unlock(&e->lock);
	return room;
}

JNIEXPORT jint JNICALL Java_com_le_encoder_sw_X264Encoder_h264_1encoder_1set_1yuv(JNIEnv *env, jclass cls,
		jlong handle, jbyteArray jyuv, jint width, jint height)
{
	Encoder *e = (Encoder *) (intptr_t) handle;
	int luma = e->width * e->height, chroma = luma / 4, i, n, size, result = -1;
	x264_nal_t *nals;
	x264_picture_t out;
	Frame *frame;

	if (width != e->width || height != e->height || (*env)->GetArrayLength(env, jyuv) < luma + 2 * chroma)
		return -1;
	pthread_mutex_lock(&e->lock);
	if (e->count < QUEUE_SIZE) {
		(*env)->GetByteArrayRegion(env, jyuv, 0, luma, (jbyte *) e->picture.img.plane[0]);
		(*env)->GetByteArrayRegion(env, jyuv, luma, chroma, (jbyte *) e->picture.img.plane[1]);
		(*env)->GetByteArrayRegion(env, jyuv, luma + chroma, chroma, (jbyte *) e->picture.img.plane[2]);
		e->picture.i_pts++;
		size = x264_encoder_encode(e->x264, &nals, &n, &e->picture, &out);
		if (size >= 0)
			result = 0;
		if (size > 0) {
			frame = &e->queue[(e->head + e->count) % QUEUE_SIZE];
			frame->data = malloc(size);
			if (frame->data) {
				/* the payloads of one call lie one after the other */
				frame->size = 0;
				for (i = 0; i < n; i++) {
					memcpy(frame->data + frame->size, nals[i].p_payload, nals[i].i_payload);
					frame->size += nals[i].i_payload;
				}
				e->count++;
			} else {
				result = -1;
			}
		}
	}
	pthread_mutex_unlock(&e->lock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_le_encoder_sw_X264Encoder_h264_1encoder_1get_1streaming(JNIEnv *env, jclass cls,
		jlong handle, jbyteArray jstream)
{
	Encoder *e = (Encoder *) (intptr_t) handle;
	Frame frame = { NULL, 0 };
	int length = 0;

	pthread_mutex_lock(&e->lock);
	if (e->count > 0) {
		frame = e->queue[e->head];
		e->head = (e->head + 1) % QUEUE_SIZE;
		e->count--;
	}
	pthread_mutex_unlock(&e->lock);
	if (frame.data) {
		length = frame.size;
		if (length <= (*env)->GetArrayLength(env, jstream))
			(*env)->SetByteArrayRegion(env, jstream, 0, length, (jbyte *) frame.data);
		else
			length = -1;
		free(frame.data);
	}
	return length;
}

JNIEXPORT void JNICALL Java_com_le_encoder_sw_X264Encoder_h264_1encoder_1stop(JNIEnv *env, jclass cls, jlong handle)
{
	Encoder *e = (Encoder *) (intptr_t) handle;

	x264_encoder_close(e->x264);
	x264_picture_clean(&e->picture);
	for (; e->count > 0; e->count--, e->head = (e->head + 1) % QUEUE_SIZE)
		free(e->queue[e->head].data);
	pthread_mutex_destroy(&e->lock);
	free(e);
}
