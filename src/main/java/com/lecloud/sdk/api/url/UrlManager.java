package com.lecloud.sdk.api.url;

import java.util.HashMap;
import java.util.Map;

/**
 * The service addresses of the SDK, by name.
 */
public class UrlManager {

	private static final Map<String, UrlEndpoint> ENDPOINTS = new HashMap<String, UrlEndpoint>();

	static {
		ENDPOINTS.put("FEED_BACK_LOG", new UrlEndpoint("http", "feedback-logs.example"));
		ENDPOINTS.put("AD_COMBINE", new UrlEndpoint("http", "ad-combine.example"));
	}

	/** The endpoint of that name, or null for a name it does not know. */
	public static UrlEndpoint getEndpoint(String name) {
		return ENDPOINTS.get(name);
	}
}
