/*
 * Wraps the CMF core for one fixed live address and turns its android.media callbacks into IPlayer
 * events. start(), which retry() simply calls, drops any earlier core, sends 200, builds a new
 * core with this object as every listener and prepares it asynchronously. onPrepared marks it
 * prepared, starts playback and sends 208 and then 206 with 500004. Any error, including a failure
 * during setup, goes through onError, which records an error code, releases the core and sends
 * 205. The prepared flag guards the calls that need a playable core, and the cache settings are
 * only kept for getReportParams.
 */
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.lecloud.sdk.player.IMobileLivePlayer;
import com.letvcloud.cmf.MediaPlayer;

import java.io.IOException;

/**
 * Plays one live stream address through the CMF core and turns the core's callbacks into the player events of
 * IPlayer. After an error the core is released; retry() loads the address again.
 */
public class MobileLivePlayer implements IMobileLivePlayer, android.media.MediaPlayer.OnPreparedListener,
		android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnErrorListener,
		android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnVideoSizeChangedListener,
		android.media.MediaPlayer.OnSeekCompleteListener, android.media.MediaPlayer.OnBufferingUpdateListener {

	/** Error codes: the 4th and 5th digits give the kind, 00 playing, 01 network. */
	static final String EC_PLAY = "501001";
	static final String EC_NETWORK = "501011";

	private final Context context;
	private final String url;
	private MediaPlayer mediaPlayer;
	/**
	 * True only from onPrepared until stop, reset, release or an error; seekTo, isPlaying and
	 * getCachedDuration check it because the core may be null or not yet playable.
	 */
	private boolean prepared;
	/**
	 * Kept so that each new core built by start() gets the surface before it prepares.
	 */
	private Surface surface;
	/**
	 * Last percentage from onBufferingUpdate, 0 to 100; used only by getCachedDuration.
	 */
	private int bufferPercent;
	/**
	 * Null until the first error, then EC_PLAY or EC_NETWORK; start() does not clear it, so it
	 * survives retries for the report.
	 */
	private String lastError;

	private OnPlayStateListener stateListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	// 硬解码到画面上，不会转软解，也不会回调YUV帧
	private MediaPlayer.OnTrySoftDecoderListener softDecoderListener;
	private MediaPlayer.VideoRenderCallback renderCallback;
	private boolean autoChangeDecode;

	// 缓存设置，随报告参数一起上报
	private int waterMarkHigh, waterMarkLow, cachePreSize, maxDelayTime;

	public MobileLivePlayer(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void setOnPlayStateListener(OnPlayStateListener listener) {
		stateListener = listener;
	}

	@Override
	public void start() {
		// Release first so a second start or a retry never leaves the old core running beside the
		// new one.
		release();
		notifyState(200, new Bundle());
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			mediaPlayer.setDataSource(context, Uri.parse(url));
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A setup failure is reported like a core error with extra 0, so it yields EC_PLAY and
			// a 205 event.
			onError(mediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void retry() {
		start();
	}

	@Override
	public void setDisplay(Surface surface) {
		this.surface = surface;
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void seekTo(long msec) {
		if (prepared) {
			mediaPlayer.seekTo((int) msec);
		}
	}

	@Override
	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	@Override
	public void stop() {
		if (prepared) {
			mediaPlayer.stop();
		}
		// The core is kept after stop; only start() or release() frees it.
		prepared = false;
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		prepared = false;
	}

	@Override
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	@Override
	public int getCachedDuration() {
		if (!prepared) {
			return 0;
		}
		// 直播没有总时长，缓冲比例只对点播有意义
		int cached = mediaPlayer.getDuration() * bufferPercent / 100 - mediaPlayer.getCurrentPosition();
		return Math.max(cached, 0);
	}

	@Override
	public void setCacheWatermark(int high, int low) {
		waterMarkHigh = high;
		waterMarkLow = low;
	}

	@Override
	public void setCachePreSize(int preSize) {
		cachePreSize = preSize;
	}

	@Override
	public void setMaxDelayTime(int delayTime) {
		maxDelayTime = delayTime;
	}

	@Override
	public void setOnTrySoftDecoderListener(MediaPlayer.OnTrySoftDecoderListener listener) {
		softDecoderListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}

	@Override
	public void setVideoRenderCallback(MediaPlayer.VideoRenderCallback callback) {
		renderCallback = callback;
	}

	@Override
	public void setAutoChangeDecode(boolean autoChangeDecode) {
		this.autoChangeDecode = autoChangeDecode;
	}

	@Override
	public boolean isAutoChangeDecode() {
		return autoChangeDecode;
	}

	@Override
	public int getDecoderType() {
		return 0;
	}

	@Override
	public Bundle getReportParams() {
		Bundle params = new Bundle();
		params.putString("url", url);
		params.putString("ec", lastError);
		// Joined with slashes as high/low/pre-size/delay, e.g. 3000, 1000, 500 and 2000 give
		// "3000/1000/500/2000"; unset values read 0.
		params.putString("cache", waterMarkHigh + "/" + waterMarkLow + "/" + cachePreSize + "/" + maxDelayTime);
		return params;
	}

	/**
	 * Re-publishing would hand the played stream's H.264 and AAC frames (kept at tempPath) to RtmpPublisher; this
	 * core plays through android.media.MediaPlayer, which hands out neither the stream's packets nor decoded frames,
	 * so there is nothing to publish: -1.
	 */
	@Override
	public int startRecordStreamer(String rtmpUrl, String tempPath) {
		return -1;
	}

	@Override
	public int stopRecordStreamer() {
		return -1;
	}

	@Override
	public void onPrepared(android.media.MediaPlayer mp) {
		prepared = true;
		notifyState(208, new Bundle());
		mp.start();
		// Playback was just started, so the playing info follows the 208 event.
		notifyInfo(500004);
	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			notifyInfo(500006);
		} else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			notifyInfo(500005);
		}
		return false;
	}

	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		// The kind comes from extra, not what: IO and timeout give the network code, anything else
		// the playing code.
		boolean network = extra == android.media.MediaPlayer.MEDIA_ERROR_IO
				|| extra == android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT;
		lastError = network ? EC_NETWORK : EC_PLAY;
		// Released before the 205 event, so a listener that calls retry() from it gets a new core
		// that is not torn down afterwards.
		release();
		Bundle bundle = new Bundle();
		bundle.putString("ec", lastError);
		bundle.putString("subcode", String.valueOf(what));
		bundle.putString("error_msg", "what=" + what + " extra=" + extra);
		notifyState(205, bundle);
		// True marks the error handled, so the core does not also call onCompletion.
		return true;
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		notifyState(202, new Bundle());
	}

	@Override
	public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
		Bundle bundle = new Bundle();
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		notifyState(210, bundle);
		if (videoSizeListener != null) {
			videoSizeListener.onVideoSizeChanged(mediaPlayer, width, height);
		}
	}

	@Override
	public void onSeekComplete(android.media.MediaPlayer mp) {
		notifyState(209, new Bundle());
	}

	@Override
	public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	private void notifyInfo(int statusCode) {
		Bundle bundle = new Bundle();
		bundle.putInt("status_code", statusCode);
		notifyState(206, bundle);
	}

	private void notifyState(int state, Bundle bundle) {
		if (stateListener != null) {
			stateListener.videoState(state, bundle);
		}
	}
}
