/*
 * Hashes text for request signing and returns the digest as hex.
 */
package com.dk.frame.utils;

import java.security.MessageDigest;

/**
 * Request signature: the lower-case hex MD5 of the UTF-8 text.
 */
public class SignUtils {

	public static String sign(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte, so a successful result is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including null text, returns the empty string.
			return "";
		}
	}
}
