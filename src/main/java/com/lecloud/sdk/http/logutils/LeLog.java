package com.lecloud.sdk.http.logutils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LeLog {

	/** Writes a line of the SDK's own course (requests and their results). */
	public static void c(String tag, String msg) {
		Log.i(tag, msg);
	}
}
