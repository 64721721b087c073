/*
 * Turns touches on a target view into player gestures: it installs itself as the view's touch
 * listener and feeds events to a GestureDetector. Horizontal scrolls report a seek offset to the
 * SeekListener. Vertical scrolls change music volume or screen brightness, depending on where the
 * touch started, each with its popup. The isSeeking, isVolumeDragging and isBrightnessDragging
 * flags hold a touch in one mode until ACTION_UP or ACTION_CANCEL clears them, dismisses the
 * popups and resets pendingSeek.
 */
package com.lecloud.skin.ui.gesture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lecloud.skin.popup.BrightnessGesturePopup;
import com.lecloud.skin.popup.SeekControl;
import com.lecloud.skin.popup.VolumeGesturePopup;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class GestureController implements View.OnTouchListener {

	// 横向划过整个视图宽度对应的快进量
	private int seekRange = 300;

	public Context context;
	public View targetView;
	// 视频进度是否改变
	private boolean isSeeking;

	/**
	 * 调节声音的dialog
	 */
	private VolumeGesturePopup volumeControl;
	private BrightnessGesturePopup brightnessControl;
	public SeekControl seekControl;
	


	// gesture detector
	private GestureDetector gestureDetector;

	private AudioManager audioManager;

	private SeekListener seekListener;



	/**
	 * Receives seek offsets during a horizontal drag and one final call when the finger lifts.
	 */
	public interface SeekListener {

		// 每次改变进度触发
		void onSeekProgress(int progress);

		// 快进完成后触发
		void onSeekFinished();

	}

	/**
	 * When false, onTouch still resets state on up or cancel, but it skips the gesture detector
	 * and returns false.
	 */
	public boolean touchable = true;


	public void setTouchable(boolean b) {
		touchable = !b;

	}

	private boolean tapEnabled = true;
	// 是否响应滑动手势
	private boolean gestureEnabled = true;

	// 快进时间
	private long pendingSeek = -1;

	// 音量控制
	private boolean isVolumeDragging = false;
	// 亮度控制
	private boolean isBrightnessDragging = false;

	// 亮度
	private int savedBrightness = -1;

	public GestureController(Context context, View targetView) {
		this.context = context;
		this.targetView = targetView;
		initGestures();
	}

	private void initGestures() {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		gestureDetector = new GestureDetector(context.getApplicationContext(),
				gestureListener);

		// With a null target view no touch listener is installed.
		if (targetView != null) {
			targetView.setOnTouchListener(this);
		}

		initControllers();
	}

	private void initControllers() {
		volumeControl = new VolumeGesturePopup(context);
		brightnessControl = new BrightnessGesturePopup(context);
		seekControl = new SeekControl(context);

	}

	/**
	 * gesture listener
	 */
	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		private float moveY;
		private float downX, downY;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// This listener consumes touches, so taps are turned back into a click on the target
			// view.
			targetView.performClick();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		private int startPercent = 0;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean res = false;
			if (gestureEnabled && e1 != null && e2 != null) {
				// The larger axis of this scroll step picks the mode: horizontal for seek,
				// vertical for volume or brightness.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// A horizontal step during a volume or brightness drag is consumed without
					// seeking.
					if (!isVolumeDragging && !isBrightnessDragging) {
						// SEEK
						isSeeking = true;
						if (!seekControl.isSeekShowing())
							seekControl.showSeek(targetView);
						// The offset follows the total drag from the down point. For example, 360
						// px right on a 720 px view gives 360/720*300 = 150. Leftward drags give
						// negative values and the rewind icon.
						pendingSeek = (long) (((e2.getX() - e1.getX()) / targetView
								.getWidth()) * seekRange);
						Log.d("GestureControl", "seekGap=" + pendingSeek);
						if (pendingSeek >= 0) {
							seekControl.showForward();
						} else {
							seekControl.showRewind();
						}
						if (seekListener != null)
							seekListener.onSeekProgress((int) pendingSeek);
						res = false;
					} else {
						res = true;

					}
				} else {
					// A vertical step during a seek is consumed without changing volume or
					// brightness.
					if (isSeeking) {
						res = true;
					} else {
						moveY = e2.getY();
						// Percent of screen height moved up since onDown; for example, 200 px up
						// on a 2000 px screen gives 10.
						int nowPercent = (int) (downY - moveY) * 100 / ScreenUtils.getScreenHeight(context);

						if (ScreenUtils.isVolumeRegion(context, (int) e1.getX())) {
							isVolumeDragging = true;
							if (!volumeControl.isShowing3()) {
								volumeControl.showVolume(targetView);
								// The starting volume is taken once, when the popup first appears,
								// so each step adds the total drag to it. For example, 40 plus 10
								// gives 50, kept within 0..100.
								startPercent = getVolumePercent();
							}

							int volume = startPercent + nowPercent;
							volume = volume > 100 ? 100 : volume < 0 ? 0
									: volume;
							setVolumePercent(volume);
							volumeControl.setProgress(volume);

							res = true;
						} else if (ScreenUtils.isBrightnessRegion(
								context, (int) e1.getX())) {
							isBrightnessDragging = true;
							if (!brightnessControl.isShowing2()) {
								brightnessControl.showBrightness(targetView);
								startPercent = (getBrightness((Activity) context) * 100) / 255;
								brightnessControl.setProgress(startPercent);
								setBrightness((Activity) context, startPercent);
							}

							int brightness = startPercent + nowPercent;
							brightness = brightness > 100 ? 100
									: brightness < 0 ? 0 : brightness;
							// The percent is scaled to 0..255 for BrightnessUtils; for example, 60
							// becomes 153.
							setBrightness((Activity) context,
									brightness * 255 / 100);
							brightnessControl.setProgress(brightness);
						}
					}
				}
			}
			return res;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			downX = e.getX();
			downY = e.getY();
			// Returning true lets onTouch claim the down event, so the view keeps getting the rest
			// of the gesture.
			return true;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean judge = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Seek end is reported only for a touch that seeked, then falls through to the shared
			// reset.
			if (isSeeking && seekListener != null)
				seekListener.onSeekFinished();
		case MotionEvent.ACTION_CANCEL:
			isBrightnessDragging = false;
			isVolumeDragging = false;
			isSeeking = false;

			volumeControl.dismiss3();
			brightnessControl.dismiss2();
			seekControl.dismissSeek();
			pendingSeek = -1;
			break;
		default:
			break;
		}
		if (!touchable) {
			Log.d("devuser", "onTouch:touchable= " + touchable);
		} else {
			judge = gestureDetector.onTouchEvent(event);
		}
		return judge;
	}

	public void setBrightness(Activity activity, int percent) {
		// Keeps the last value passed in, which getBrightness returns from then on instead of
		// reading the screen.
		savedBrightness = percent;
		BrightnessUtils.setScreenBrightness(activity,
				percent);
	}

	public int getBrightness(Activity activity) {
		return savedBrightness != -1 ? savedBrightness : BrightnessUtils.getScreenBrightness(activity);
	}

	public int getVolumePercent() {
		// Current music volume as a percent of its maximum; for example, 7 of 15 gives 46 by
		// integer division.
		return audioManager == null ? 0 : audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolumePercent(int percent) {
		// Percents outside 0..100 are ignored. For example, 50 with a maximum of 15 sets volume 7,
		// and flag 0 shows no system volume UI.
		if (audioManager != null && percent >= 0 && percent <= 100) {
			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume
					* percent / 100, 0);
		}
	}

	public void setSeekListener(SeekListener seekListener) {
		this.seekListener = seekListener;
	}

}
