package com.lecloud.skin.ui.gesture;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness of an activity's window, 0-255.
 */
public class BrightnessUtils {

	/** The window's own brightness, or the system's while the window follows it. */
	public static int getScreenBrightness(Activity activity) {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		if (brightness >= 0) {
			return (int) (brightness * 255);
		}
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
	}

	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(params);
	}
}
