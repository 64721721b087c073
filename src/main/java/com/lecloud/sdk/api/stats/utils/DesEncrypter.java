package com.lecloud.sdk.api.stats.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key; the cipher text as upper-case hex.
 */
public class DesEncrypter {

	public static String encrypt(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(data)) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// DES is part of every Java and Android runtime
			throw new IllegalStateException(e);
		}
	}
}
