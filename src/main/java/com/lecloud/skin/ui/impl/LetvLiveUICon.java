/*
 * Builds the live-video skin in code and keeps its overlays in step with the player and the host.
 * The host drives it through the LiveUiController calls (player events, play state, orientation,
 * panorama flags), and it reports back through the LetvLiveUIListener given to
 * setLetvLiveUIListener; each button does nothing until that listener is set. Taps on the skin
 * toggle the bottom panel through performClick, and showPanel arms hidePanel so the panel goes
 * away after PANEL_HIDE_DELAY. The gyroscope and VR buttons show only while panorama and
 * panoControlEnabled are both true, and their selected state follows what the listener returns,
 * not what was asked.
 */
package com.lecloud.skin.ui.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.ui.LetvLiveUIListener;
import com.lecloud.skin.ui.LiveUiController;
import com.lecloud.skin.ui.gesture.GestureController;
import com.lecloud.skin.ui.gesture.ScreenUtils;
import com.lecloud.skin.ui.view.VideoLoading;
import com.lecloud.skin.ui.view.VideoNoticeView;

/**
 * 直播皮肤：加载和错误浮层，底部控制栏(播放/停止、陀螺仪、VR、全屏)。点击画面显示或隐藏控制栏，5秒后自动隐藏。
 * 直播不能拖动进度，所以没有进度条。
 */
public class LetvLiveUICon extends RelativeLayout implements LiveUiController {

	/**
	 * Milliseconds the panel stays up after showPanel; each new showPanel restarts the count.
	 */
	private static final long PANEL_HIDE_DELAY = 5000;

	private final VideoLoading loading;
	private final VideoNoticeView notice;
	private final LinearLayout panel;
	private final ImageButton playButton;
	private final TextView gyroButton;
	private final TextView vrButton;
	private final TextView fullScreenButton;

	private LetvLiveUIListener listener;
	private boolean playStopped;
	private boolean seekEnabled;
	/**
	 * True only between an onSeekStart sent to the listener and the end of that swipe, so a swipe
	 * begun while seeking was disabled never sends a seek request.
	 */
	private boolean seeking;
	/**
	 * Last progress from the gesture; it becomes the seek request when the swipe ends.
	 */
	private int seekOffset;
	private boolean panorama;
	private boolean panoControlEnabled = true;
	private boolean vrDisplay;
	/** 全景控制方式：2 触屏拖动，1 陀螺仪 */
	private int controlMode = 2;
	/**
	 * Last orientation given to setScreenOrientation; the full-screen button asks for portrait
	 * only when this is landscape, and for landscape from any other value.
	 */
	private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Run both by the delayed post and directly when a tap closes the panel, so the listener hears
	 * of every hide.
	 */
	private final Runnable hidePanel = new Runnable() {
		@Override
		public void run() {
			panel.setVisibility(GONE);
			if (listener != null) {
				listener.onPanelHidden();
			}
		}
	};

	public LetvLiveUICon(Context context) {
		super(context);
		loading = new VideoLoading(context);
		// The loading overlay starts hidden and is shown again on event 200.
		loading.hideLoading();
		addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		notice = new VideoNoticeView(context);
		notice.setIsLive(true);
		notice.setVisibility(GONE);
		addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		panel = new LinearLayout(context);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.setBackgroundColor(0x80000000);
		playButton = new ImageButton(context);
		playButton.setBackgroundColor(Color.TRANSPARENT);
		panel.addView(playButton);
		View space = new View(context);
		// A zero-width view with weight 1 takes the free space, pushing the text buttons to the
		// right end of the panel.
		panel.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		gyroButton = addTextButton("陀螺仪");
		vrButton = addTextButton("VR");
		fullScreenButton = addTextButton("全屏");
		LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(panel, panelParams);
		// The panel starts hidden with the play icon, and the panorama buttons start hidden
		// because panorama starts false.
		panel.setVisibility(GONE);
		setPlayState(false);
		updatePanoButtons();

		// 画面上的滑动手势：竖滑调音量/亮度，横滑快进只在允许拖动进度时交给宿主
		new GestureController(context, this).setSeekListener(new GestureController.SeekListener() {
			@Override
			public void onSeekProgress(int progress) {
				// The seek start is announced once per swipe, and only with seeking enabled and a
				// listener set.
				if (seekEnabled && listener != null && !seeking) {
					seeking = true;
					listener.onSeekStart();
				}
				seekOffset = progress;
			}

			@Override
			public void onSeekFinished() {
				// If no seek was started, the end of a swipe sends nothing.
				if (seeking) {
					seeking = false;
					listener.onSeekRequest(seekOffset);
					listener.onSeekEnd();
				}
			}
		});

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlayToggle();
				}
			}
		});
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOrientationRequest(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
							? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
		vrButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 101 单屏，102 双屏(VR)；以播放器实际切换到的为准
				if (listener != null) {
					// Asks for 101 while in VR and 102 otherwise; vrDisplay becomes true only if
					// the listener returns 102, so a refused switch leaves the button matching the
					// real mode.
					setVrDisplayMode(listener.getPanoMaxAngle(vrDisplay ? 101 : 102) == 102);
				}
			}
		});
		gyroButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Example: from mode 2 it asks for 1; whatever value comes back is stored, and
					// the button shows selected for any mode other than 2.
					controlMode = listener.getPanoDisplayMode(controlMode == 2 ? 1 : 2);
					gyroButton.setSelected(controlMode != 2);
				}
			}
		});
	}

	private TextView addTextButton(String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		// 12dp of padding turned into pixels with the screen density.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		panel.addView(button);
		return button;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setLetvLiveUIListener(LetvLiveUIListener letvLiveUIListener) {
		listener = letvLiveUIListener;
	}

	@Override
	public void setRePlayListener(VideoNoticeView.ReplayListener replayListener) {
		notice.setRePlayListener(replayListener);
	}

	@Override
	public void onPlayerEvent(int event, Bundle bundle) {
		// Event 200 shows loading and returns before the notice view sees it; the stop events and
		// the other listed events reach processPlayerState; any other event is ignored.
		switch (event) {
			case 200:// 开始加载
				playStopped = false;
				notice.setVisibility(GONE);
				loading.showStartLoading();
				return;
			case 202:// 播放结束或出错
			case 205:
			case 212:
			case 7008:
				playStopped = true;
				loading.hideLoading();
				break;
			case 206:
			case 7005:
			case 8004:
			case 8005:
				break;
			default:
				return;
		}
		notice.processPlayerState(event, bundle);
	}

	/** 直播不能拖动进度，没有进度条；只决定横滑快进是否交给宿主 */
	@Override
	public void setSeekEnabled(boolean enabled) {
		seekEnabled = enabled;
	}

	@Override
	public void setPlayState(boolean playing) {
		playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	@Override
	public void setPlaying(boolean isPlaying) {
		playStopped = !isPlaying;
	}

	@Override
	public boolean isPlayStopped() {
		return playStopped;
	}

	@Override
	public void hideLoading() {
		loading.hideLoading();
	}

	@Override
	public boolean isPanelShowing() {
		return panel.getVisibility() == VISIBLE;
	}

	@Override
	public void showPanel() {
		panel.setVisibility(VISIBLE);
		// Removing the pending hide first makes repeated calls restart the count instead of
		// stacking hides.
		removeCallbacks(hidePanel);
		postDelayed(hidePanel, PANEL_HIDE_DELAY);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (isPanelShowing()) {
			// The pending hide is removed so it cannot fire again after the panel is closed by the
			// tap.
			removeCallbacks(hidePanel);
			hidePanel.run();
		} else {
			showPanel();
		}
		return true;
	}

	/** A draggable surface under the skin takes the taps itself; otherwise the skin does. */
	@Override
	public void setVideoDrag(boolean videoDrag) {
		setClickable(!videoDrag);
	}

	@Override
	public void resetLayout() {
		updatePanoButtons();
		requestLayout();
	}

	@Override
	public void setScreenOrientation(int orientation, View videoView) {
		requestedOrientation = orientation;
		boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// The label follows the requested orientation, not the one the device is in.
		fullScreenButton.setText(landscape ? "退出全屏" : "全屏");
		// 横屏铺满，竖屏按16:9
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		// Without layout params the video view keeps its size; only the label and the stored
		// orientation change.
		if (params != null) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Example: on a screen 1080 pixels wide the portrait height is 1080 * 9 / 16 = 607
			// pixels, by integer division.
			params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.getScreenWidth(getContext()) * 9 / 16;
			videoView.setLayoutParams(params);
		}
	}

	@Override
	public int getRequestedOrientation() {
		return requestedOrientation;
	}

	@Override
	public void setPanorama(boolean panorama) {
		this.panorama = panorama;
		updatePanoButtons();
	}

	@Override
	public void setPanoControlEnabled(boolean enabled) {
		panoControlEnabled = enabled;
		updatePanoButtons();
	}

	private void updatePanoButtons() {
		int visibility = panorama && panoControlEnabled ? VISIBLE : GONE;
		gyroButton.setVisibility(visibility);
		vrButton.setVisibility(visibility);
	}

	@Override
	public void setVrDisplayMode(boolean vr) {
		vrDisplay = vr;
		vrButton.setSelected(vr);
	}

	@Override
	public boolean isVrActive() {
		return vrDisplay;
	}
}
