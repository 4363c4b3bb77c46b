package com.sellevo.dr.rmtj.util;

import java.security.MessageDigest;

/**
 * Maps a URL (or key) to a file name: the MD5 of its text in hex.
 */
public final class FileNames {
	public static String toFileName(String url) {
		// The same input always gives the same 32-character lowercase hex name.
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Used only if MD5 or UTF-8 is unavailable. Every character other than a letter,
			// digit, '_', '.' or '-' becomes '_', e.g. "a/b?c" gives "a_b_c".
			return url.replaceAll("[^\\w.-]", "_");
		}
	}
}
