package com.lecloud.sdk.player;

import android.os.Bundle;
import android.view.Surface;

import com.letvcloud.cmf.MediaPlayer;

/**
 * A player of one source over the CMF core. Its states reach the view as events (OnPlayStateListener):
 * 200 start loading, 208 prepared, 206 info (status_code 500004 playing, 500005 buffered, 500006 first frame),
 * 210 video size (width, height), 209 seek done, 202 ended, 205 error (ec, subcode, error_msg).
 */
public interface IPlayer {

	interface OnPlayStateListener {
		void videoState(int state, Bundle bundle);
	}

	void setOnPlayStateListener(OnPlayStateListener listener);

	/** Loads the source and plays it once it is prepared. */
	void start();

	/** Plays the source again from the start, after an error or a stop. */
	void retry();

	void setDisplay(Surface surface);

	void seekTo(long msec);

	boolean isPlaying();

	void stop();

	void reset();

	void release();

	/** Milliseconds loaded ahead of the playing position. */
	int getCachedDuration();

	void setCacheWatermark(int high, int low);

	void setCachePreSize(int preSize);

	void setMaxDelayTime(int delayTime);

	void setOnTrySoftDecoderListener(MediaPlayer.OnTrySoftDecoderListener listener);

	void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

	void setVideoRenderCallback(MediaPlayer.VideoRenderCallback callback);

	void setAutoChangeDecode(boolean autoChangeDecode);

	boolean isAutoChangeDecode();

	/** 0 hardware, 1 software. */
	int getDecoderType();
}
