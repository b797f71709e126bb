package com.sina.sinalivesdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a request parameter: the hex SHA-1 of the parameter followed by the key, if any.
 */
public final class SignatureUtil {

	private SignatureUtil() {
	}

	public static byte[] sign(String param, String key) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		// A null key signs the parameter alone.
		byte[] hash = digest.digest((param + (key == null ? "" : key)).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			hex.append(String.format("%02x", b & 0xff));
		}
		// Returns the 40 lowercase hex characters as ASCII bytes, not the raw 20-byte digest.
		return hex.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
