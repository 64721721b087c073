/*
 * Plain stand-in for the LeCloud native player core (CMF) and its local data engine (CDE), which ship as
 * closed native libraries that can't be had here. Starting it only checks that there is an app and a
 * configuration to start with, so that the SDK's set-up path runs; it serves no stream.
 */
package com.letvcloud.cmf;

import android.content.Context;

import java.util.Map;

public class CmfHelper {

	private static final CmfHelper INSTANCE = new CmfHelper();

	public static CmfHelper getInstance() {
		return INSTANCE;
	}

	/** Starts the core for this app; false when there is no context or configuration to start it with. */
	public boolean start(Context context, Map<String, String> config) {
		return context != null && config != null && !config.isEmpty();
	}
}
