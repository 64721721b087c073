package com.lecloud.skin.ui;

/**
 * Callbacks from the player skin to its host view.
 */
public interface UiEventListener {

	/**
	 * Player will seek to the assigned position of the video.
	 * 
	 * @param seekTime the target position
	 */
	void onSeekRequest(float seekTime);

	/**
	 * When seeking starts.
	 */
	void onSeekStart();
	/**
	 * When seeking ends.
	 */
	void onSeekEnd();

	/**
	 * When play button or pause button is clicked.
	 */
	void onPlayToggle();

	/**
	 * When panel is hidden.
	 */
	void onPanelHidden();


	/**
	 * When panorama display mode is changed.
	 */
	void onDisplayModeChanged(int value);

	/**
	 * get panorama display mode.
	 */
	int getPanoDisplayMode(int videoSize);
	/**
	 * get panorama max angle.
	 */
	int getPanoMaxAngle(int value);
	/**
	 * When video quality is selected.
	 */
	void onVideoSizeSelected(int position);

	/**
	 * The value is an ActivityInfo orientation constant; the host passes it to
	 * Activity.setRequestedOrientation.
	 */
	void onOrientationRequest(int screenOrientation);

}
