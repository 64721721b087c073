package com.lecloud.skin.ui;

import android.os.Bundle;
import android.view.View;

import com.lecloud.skin.ui.view.VideoNoticeView;

/**
 * The skin over a player view: control panel, loading and error overlays, orientation and panorama controls.
 */
public interface SkinUi {

	View getView();

	/** Shows the player's event on the skin (loading, errors, stop). */
	void onPlayerEvent(int event, Bundle bundle);

	void setRePlayListener(VideoNoticeView.ReplayListener listener);

	void setSeekEnabled(boolean enabled);

	/** The play button: true shows the playing state. */
	void setPlayState(boolean playing);

	/** Whether the video stopped (ended or failed) since it last started. */
	boolean isPlayStopped();

	void hideLoading();

	boolean isPanelShowing();

	void showPanel();

	/** Toggles the control panel, as a tap on the video does. */
	boolean performClick();

	/** Sizes the player view for the orientation (ActivityInfo constant) and remembers it. */
	void setScreenOrientation(int orientation, View videoView);

	int getRequestedOrientation();

	void setPanorama(boolean panorama);

	void setPanoControlEnabled(boolean enabled);

	void setVrDisplayMode(boolean vr);

	boolean isVrActive();
}
