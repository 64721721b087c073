package com.lecloud.sdk.api.stats.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the video length and position (seconds) at the last load and the last finish.
 */
public class PlayTimeStore {

	private final SharedPreferences prefs;

	public PlayTimeStore(Context context) {
		prefs = context.getSharedPreferences("lecloud_play_time", Context.MODE_PRIVATE);
	}

	public void recordLoad(long length, long offset) {
		prefs.edit().putLong("load_length", length).putLong("load_offset", offset).apply();
	}

	public void recordFinish(long length, long offset) {
		prefs.edit().putLong("finish_length", length).putLong("finish_offset", offset).apply();
	}
}
