package com.lecloud.sdk.videoview.mobile;

import com.lecloud.sdk.videoview.IMediaDataVideoView;

/**
 * A live player view: cache settings for the live stream, and re-publishing what it plays.
 */
public interface IMobileLiveVideoView extends IMediaDataVideoView {

	void setCacheWatermark(int high, int low);

	void setCachePreSize(int preSize);

	void setCacheMaxSize(int maxSize);

	void setMaxDelayTime(int delayTime);

	int startStreamer(String rtmpUrl, String tempPath);

	int stopStreamer();
}
