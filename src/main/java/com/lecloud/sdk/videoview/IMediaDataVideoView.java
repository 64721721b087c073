package com.lecloud.sdk.videoview;

/**
 * A player view: plays a source and follows its activity's life.
 */
public interface IMediaDataVideoView {

	void setDataSource(String url);

	void onResume();

	void onPause();

	void onDestroy();
}
