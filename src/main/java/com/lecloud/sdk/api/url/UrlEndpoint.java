package com.lecloud.sdk.api.url;

/**
 * A service address: scheme and host (with port).
 */
public class UrlEndpoint {

	private final String scheme;
	private final String authority;

	public UrlEndpoint(String scheme, String authority) {
		this.scheme = scheme;
		this.authority = authority;
	}

	public String getScheme() {
		return scheme;
	}

	public String getAuthority() {
		return authority;
	}
}
