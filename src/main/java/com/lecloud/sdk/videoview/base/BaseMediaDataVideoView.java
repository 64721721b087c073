package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;

/**
 * A player view: a container the video surface goes in, and a player that plays into it. Subclasses make the
 * player (initPlayer), the surface (prepareVideoSurface) and react to the player's events (notifyPlayerEvent).
 */
public abstract class BaseMediaDataVideoView extends RelativeLayout implements IMediaDataVideoView {

	protected Context context;
	protected IPlayer player;
	protected ISurfaceView surfaceView;
	protected RelativeLayout videoContiner;
	/** 播放地址 */
	protected String streamer;
	protected boolean isPanorama;
	protected boolean isFirstPlay = true;
	protected boolean mVideoPlaying;
	/** 上报用的用户标识 */
	protected String customId;
	protected boolean ignoreWater;
	private boolean pausedPlaying;
	private final AudioManager audioManager;

	/** Hands the surface to the player while it exists (not for the panorama view, which hands its own). */
	protected final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (player != null && !isPanorama) {
				player.setDisplay(holder.getSurface());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (player != null && !isPanorama) {
				player.setDisplay(null);
			}
		}
	};

	public BaseMediaDataVideoView(Context context) {
		this(context, false);
	}

	public BaseMediaDataVideoView(Context context, boolean ignoreWater) {
		super(context);
		this.context = context;
		this.ignoreWater = ignoreWater;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		videoContiner = new RelativeLayout(context);
		addView(videoContiner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	/** Plays the source as a 360° panorama; set before setDataSource. */
	public void setPanorama(boolean panorama) {
		isPanorama = panorama;
	}

	@Override
	public void setDataSource(String url) {
		streamer = url;
		if (player != null) {
			player.release();
		}
		initPlayer();
		player.setOnPlayStateListener(new IPlayer.OnPlayStateListener() {
			@Override
			public void videoState(int state, Bundle bundle) {
				notifyPlayerEvent(state, bundle);
			}
		});
		prepareVideoSurface();
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		mVideoPlaying = true;
		player.start();
	}

	protected abstract void initPlayer();

	protected void prepareVideoSurface() {
		setVideoView(new BaseSurfaceView(context));
	}

	/** Puts the surface in the container in place of the last one. */
	protected void setVideoView(ISurfaceView surfaceView) {
		stopAndRelease();
		removeSurfaceCallback();
		videoContiner.removeAllViews();
		this.surfaceView = surfaceView;
		surfaceView.getHolder().addCallback(surfaceCallback);
		videoContiner.addView((View) surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 210 (video size) sizes the plain surface, wherever in the container it is. */
	protected void notifyPlayerEvent(int event, Bundle bundle) {
		if (event == 210) {
			BaseSurfaceView view = findSurface(videoContiner);
			if (view != null) {
				view.setVideoSize(bundle.getInt("width"), bundle.getInt("height"));
			}
		}
	}

	private static BaseSurfaceView findSurface(View view) {
		if (view instanceof BaseSurfaceView) {
			return (BaseSurfaceView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			BaseSurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected void stopAndRelease() {
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	protected void removeSurfaceCallback() {
		if (surfaceView != null) {
			surfaceView.getHolder().removeCallback(surfaceCallback);
		}
	}

	protected void releaseAudioFocus() {
		audioManager.abandonAudioFocus(null);
	}

	/** A live view stops when its activity pauses and starts the stream again when it resumes. */
	@Override
	public void onPause() {
		pausedPlaying = mVideoPlaying && player != null;
		if (pausedPlaying) {
			stopAndRelease();
		}
	}

	@Override
	public void onResume() {
		if (pausedPlaying) {
			pausedPlaying = false;
			player.retry();
		}
	}

	@Override
	public void onDestroy() {
		stopAndRelease();
		removeSurfaceCallback();
		releaseAudioFocus();
		mVideoPlaying = false;
	}
}
