package com.lecloud.sdk.api.stats.util;

import com.lecloud.sdk.config.LeCloudPlayerConfig;

/**
 * The platform the SDK runs on, from the player configuration: "android-tv" or "android-app".
 */
public class PlatformConfig {

	private static final PlatformConfig INSTANCE = new PlatformConfig();

	public static PlatformConfig getInstance() {
		return INSTANCE;
	}

	public String getPlatformType() {
		return "android-tv".equals(LeCloudPlayerConfig.getInstance().getCf()) ? "android-tv" : "android-app";
	}
}
