/*
 * Stands in for the SDK's closed native library "rtmp": RtmpPublisher's natives (connect, open the
 * audio and video streams, send AAC and H.264 frames as FLV tags, close, server address),
 * RtmpUtils.getLastError and EncoderUtils.convertrgba2yuv420p. RTMP itself is handed on to
 * librtmp. The natives are static, so the library holds one connection per process.
 */
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <arpa/inet.h>
#include <sys/socket.h>
#include <librtmp/rtmp.h>

#include "com_le_share_streaming_rtmp_RtmpPublisher.h"
#include "com_le_utils_common_RtmpUtils.h"
#include "com_le_encoder_EncoderUtils.h"

/* RtmpUtils.getLastError */
enum { ERR_NONE, ERR_URL, ERR_CONNECT, ERR_STREAM, ERR_SEND };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static RTMP *rtmp;
static char *url; /* librtmp keeps pointers into the URL it parsed */
static int lastError;

static void closeLocked(void)
{
	if (rtmp) {
		RTMP_Close(rtmp);
		RTMP_Free(rtmp);
		rtmp = NULL;
	}
	free(url);
	url = NULL;
}

/* Sends one FLV tag body as an RTMP message; 1 when sent. Call with the lock held. */
static int sendLocked(int type, const unsigned char *body, int size, int timestamp)
{
	RTMPPacket packet;
	int ok = 0;

	memset(&packet, 0, sizeof(packet));
	if (rtmp && RTMP_IsConnected(rtmp) && RTMPPacket_Alloc(&packet, size)) {
		RTMPPacket_Reset(&packet);
		memcpy(packet.m_body, body, size);
		packet.m_packetType = type;
		packet.m_nChannel = type == RTMP_PACKET_TYPE_AUDIO ? 0x05 : 0x06;
		packet.m_headerType = RTMP_PACKET_SIZE_LARGE;
		packet.m_nTimeStamp = timestamp;
		packet.m_nInfoField2 = rtmp->m_stream_id;
		packet.m_nBodySize = size;
		ok = RTMP_SendPacket(rtmp, &packet, FALSE);
		RTMPPacket_Free(&packet);
	}
	if (!ok)
		lastError = ERR_SEND;
	return ok;
}

static int sendTag(int type, const unsigned char *body, int size, int timestamp)
{
	int ok;

	pthread_mutex_lock(&lock);
	ok = sendLocked(type, body, size, timestamp);
	pthread_mutex_unlock(&lock);
	return ok;
}

/* Length of the start code (00 00 01 or 00 00 00 01) at p, else 0. */
static int startCode(const unsigned char *p, int n)
{
	if (n >= 3 && p[0] == 0 && p[1] == 0 && p[2] == 1)
		return 3;
	if (n >= 4 && p[0] == 0 && p[1] == 0 && p[2] == 0 && p[3] == 1)
		return 4;
	return 0;
}

static void put16(unsigned char *p, int v)
{
	p[0] = v >> 8;
	p[1] = v;
}

static void put32(unsigned char *p, int v)
{
	p[0] = v >> 24;
	p[1] = v >> 16;
	p[2] = v >> 8;
	p[3] = v;
}

JNIEXPORT jint JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_rtmpconnect(JNIEnv *env, jclass cls, jstring jurl)
{
	const char *s = (*env)->GetStringUTFChars(env, jurl, NULL);
	int ret = ERR_NONE;

	pthread_mutex_lock(&lock);
	closeLocked();
	url = strdup(s);
	rtmp = RTMP_Alloc();
	RTMP_Init(rtmp);
	if (!RTMP_SetupURL(rtmp, url)) {
		ret = ERR_URL;
	} else {
		RTMP_EnableWrite(rtmp);
		if (!RTMP_Connect(rtmp, NULL))
			ret = ERR_CONNECT;
		else if (!RTMP_ConnectStream(rtmp, 0))
			ret = ERR_STREAM;
	}
	if (ret != ERR_NONE)
		closeLocked();
	lastError = ret;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, jurl, s);
	return ret;
}

JNIEXPORT void JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_rtmpclose(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	closeLocked();
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_getserveripaddress(JNIEnv *env, jobject obj)
{
	struct sockaddr_storage addr;
	socklen_t len = sizeof(addr);
	char ip[INET6_ADDRSTRLEN] = "";

	pthread_mutex_lock(&lock);
	if (rtmp && RTMP_IsConnected(rtmp) && getpeername(RTMP_Socket(rtmp), (struct sockaddr *) &addr, &len) == 0) {
		if (addr.ss_family == AF_INET)
			inet_ntop(AF_INET, &((struct sockaddr_in *) &addr)->sin_addr, ip, sizeof(ip));
		else
			inet_ntop(AF_INET6, &((struct sockaddr_in6 *) &addr)->sin6_addr, ip, sizeof(ip));
	}
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, ip);
}

/* AAC sequence header: the AudioSpecificConfig of AAC-LC at this rate and channel count. */
JNIEXPORT void JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_openaudio(JNIEnv *env, jclass cls, jint sampleRate, jint bits, jint channel)
{
	static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
	unsigned char body[4];
	int index = 4;
	int i;

	for (i = 0; i < (int) (sizeof(rates) / sizeof(rates[0])); i++)
		if (rates[i] == sampleRate)
			index = i;
	body[0] = 0xAF; /* AAC; FLV always declares 44 kHz, 16 bit, stereo for it */
	body[1] = 0;
	body[2] = (2 << 3) | (index >> 1);
	body[3] = ((index & 1) << 7) | ((channel & 0xF) << 3);
	sendTag(RTMP_PACKET_TYPE_AUDIO, body, sizeof(body), 0);
}

/* AVC sequence header: an AVCDecoderConfigurationRecord of one SPS and one PPS. */
JNIEXPORT void JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_openvideo(JNIEnv *env, jclass cls, jbyteArray jsps, jint spsSz, jbyteArray jpps, jint ppsSz)
{
	unsigned char *body = malloc(16 + spsSz + ppsSz);
	unsigned char *sps = body + 13;
	unsigned char *pps;
	int skip, n = 0;

	(*env)->GetByteArrayRegion(env, jsps, 0, spsSz, (jbyte *) sps);
	skip = startCode(sps, spsSz);
	memmove(sps, sps + skip, spsSz -= skip);
	pps = sps + spsSz + 3;
	(*env)->GetByteArrayRegion(env, jpps, 0, ppsSz, (jbyte *) pps);
	skip = startCode(pps, ppsSz);
	memmove(pps, pps + skip, ppsSz -= skip);

	body[n++] = 0x17; /* key frame, AVC */
	body[n++] = 0;    /* sequence header */
	body[n++] = 0;
	body[n++] = 0;
	body[n++] = 0;    /* composition time */
	body[n++] = 1;    /* configuration version */
	body[n++] = sps[1]; /* profile, compatibility, level */
	body[n++] = sps[2];
	body[n++] = sps[3];
	body[n++] = 0xFF; /* 4-byte NAL lengths */
	body[n++] = 0xE1; /* one SPS */
	put16(body + n, spsSz);
	n += 2 + spsSz;
	body[n++] = 1;    /* one PPS */
	put16(body + n, ppsSz);
	n += 2 + ppsSz;
	sendTag(RTMP_PACKET_TYPE_VIDEO, body, n, 0);
	free(body);
}

/* One H.264 frame: a NAL unit, or NAL units behind start codes, each sent with a 4-byte length. */
JNIEXPORT jint JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_sendvideo(JNIEnv *env, jclass cls, jbyteArray jdata, jint size, jboolean keyFrame, jint timestamp)
{
	unsigned char *data = malloc(size);
	unsigned char *body = malloc(5 + 2 * size + 4);
	int n = 5, i = 0, ok;

	(*env)->GetByteArrayRegion(env, jdata, 0, size, (jbyte *) data);
	body[0] = keyFrame ? 0x17 : 0x27;
	body[1] = 1; /* NAL units */
	body[2] = body[3] = body[4] = 0;
	i = startCode(data, size);
	while (i < size) {
		int end = i, sc = 0;
		while (end < size && !(sc = startCode(data + end, size - end)))
			end++;
		put32(body + n, end - i);
		memcpy(body + n + 4, data + i, end - i);
		n += 4 + end - i;
		i = end + sc;
	}
	ok = sendTag(RTMP_PACKET_TYPE_VIDEO, body, n, timestamp);
	free(body);
	free(data);
	return ok ? 1 : 0;
}

/* One AAC frame, raw or behind an ADTS header. */
JNIEXPORT jint JNICALL Java_com_le_share_streaming_rtmp_RtmpPublisher_sendaudio(JNIEnv *env, jclass cls, jbyteArray jdata, jint size, jint timestamp)
{
	unsigned char *body = malloc(size + 2);
	int skip = 0, ok;

	(*env)->GetByteArrayRegion(env, jdata, 0, size, (jbyte *) body + 2);
	if (size >= 7 && body[2] == 0xFF && (body[3] & 0xF0) == 0xF0)
		skip = (body[3] & 1) ? 7 : 9;
	body[skip] = 0xAF;
	body[skip + 1] = 1; /* raw AAC */
	ok = sendTag(RTMP_PACKET_TYPE_AUDIO, body + skip, size + 2 - skip, timestamp);
	free(body);
	return ok ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_le_utils_common_RtmpUtils_getLastError(JNIEnv *env, jclass cls)
{
	return lastError;
}

/* RGBA to planar YUV 4:2:0 (I420), BT.601 video range; chroma from each 2x2 block's top left. */
JNIEXPORT void JNICALL Java_com_le_encoder_EncoderUtils_convertrgba2yuv420p(JNIEnv *env, jclass cls, jbyteArray jrgb, jbyteArray jyuv, jint width, jint height)
{
	unsigned char *rgb = (*env)->GetPrimitiveArrayCritical(env, jrgb, NULL);
	unsigned char *yuv = (*env)->GetPrimitiveArrayCritical(env, jyuv, NULL);
	unsigned char *u = yuv + width * height;
	unsigned char *v = u + (width / 2) * (height / 2);
	int x, y;

	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			const unsigned char *p = rgb + 4 * (y * width + x);
			int r = p[0], g = p[1], b = p[2];

			yuv[y * width + x] = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
			if (!(x & 1) && !(y & 1) && x / 2 < width / 2 && y / 2 < height / 2) {
				int i = (y / 2) * (width / 2) + x / 2;

				u[i] = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				v[i] = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
			}
		}
	}
	(*env)->ReleasePrimitiveArrayCritical(env, jyuv, yuv, 0);
	(*env)->ReleasePrimitiveArrayCritical(env, jrgb, rgb, JNI_ABORT);
}
