/*
 * Plain stand-in for Google VR's AndroidCompat (com.google.vr.ndk.base): switches an activity's window into the
 * modes VR rendering wants. VR mode needs a VR listener service, which no host here has.
 */
package com.google.vr.ndk.base;

import android.app.Activity;
import android.os.Build;

public class AndroidCompat {

	/** Android's VR mode needs an installed VR listener service: nothing is switched, false. */
	public static boolean setVrModeEnabled(Activity activity, boolean enabled) {
		return false;
	}

	/** Asks the window for sustained (steady, not peak) performance, on Android 7 and later. */
	public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			activity.getWindow().setSustainedPerformanceMode(enabled);
		}
	}
}
