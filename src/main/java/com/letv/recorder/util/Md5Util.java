/*
 * Two MD5 helpers that return the digest as a 32-character lowercase hex string.
 */
package com.letv.recorder.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * MD5加密
	 */
	public static  String md5(String data){
		String outData=null;
		byte[] digestBytes=null;
		try {
			// Hashes the UTF-8 bytes of the input. Returns null if MD5 or UTF-8 is not available.
			digestBytes=MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return outData;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return outData;
		}
		StringBuilder md5 = new StringBuilder(2 * digestBytes.length);
		
		for (byte b : digestBytes) {
			// Integer.toHexString drops leading zeros, so the byte 0x0a needs the explicit 0 to
			// stay two digits.
			if ((b & 0xff) < 0x10) {
				md5.append("0");
			}
			md5.append(Integer.toHexString(b & 0xFF));
		}
		outData=md5.toString();
		return outData;
	}
	
	public static String md5String(String s) {
		if (s == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5"); // 摘要
			// Uses the platform's default charset, so non-ASCII input may hash differently here
			// than in md5. Failures return an empty string.
			digest.update(s.getBytes());

			byte[] messageDigest = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				int k = messageDigest[i];
				// Maps signed bytes to 0..255: -1 becomes 255, which prints as ff.
				if (k < 0) {
					k = 256 + k;
				}
				if (k < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(k));
			}
			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
