package com.lecloud.skin.ui.gesture;

import android.content.Context;

/**
 * Screen size and orientation, and which half of the screen a gesture starts in.
 */
public class ScreenUtils {

	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 右半屏调音量 */
	public static boolean isVolumeRegion(Context context, int x) {
		return x > getScreenWidth(context) / 2;
	}

	/** 左半屏调亮度 */
	public static boolean isBrightnessRegion(Context context, int x) {
		return x <= getScreenWidth(context) / 2;
	}
}
