/*
 * Makes a cache key from a string: the lowercase hex MD5 of its UTF-8 bytes, 32 characters long.
 */
package com.bravaza.music.atls.utils;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 缓存的键：MD5 的小写十六进制
	 */
	public static String hashKey(String key) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// On any failure the key becomes the decimal hashCode instead.
			return String.valueOf(key.hashCode());
		}
	}
}
