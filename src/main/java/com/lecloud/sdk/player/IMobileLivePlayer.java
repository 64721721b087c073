package com.lecloud.sdk.player;

/**
 * A live player that can also re-publish the stream it plays to an RTMP address.
 */
public interface IMobileLivePlayer extends IMediaDataPlayer {

	/** 0 when publishing started, else a negative code. */
	int startRecordStreamer(String rtmpUrl, String tempPath);

	int stopRecordStreamer();
}
