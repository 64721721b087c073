package com.lecloud.sdk.api.stats.utils;

import android.os.Build;

import java.security.MessageDigest;

/**
 * The "cs" value of the reports: the MD5 (hex) of the system build the client runs on.
 */
public class ClientSignature {

	public static String getSignature() throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Build.FINGERPRINT.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
