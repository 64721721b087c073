/*
 * Adds live-player controls for dragging, layout and play state to the skin.
 */
package com.lecloud.skin.ui;

public interface LiveUiController extends SkinUi {

	void setVideoDrag(boolean videoDrag);

	void resetLayout();

	void setPlaying(boolean isPlaying);

	void setLetvLiveUIListener(LetvLiveUIListener letvLiveUIListener);

}
