package com.lecloud.sdk.api.stats.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenUtils {

	/** Width and height of the screen in pixels. */
	public static Pair<Integer, Integer> getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}
}
