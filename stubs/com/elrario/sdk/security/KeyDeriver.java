// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had: derives the two keys of a developer key
// (prefix and suffix) as SHA-256 digests.
package com.elrario.sdk.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyDeriver {

	public byte[] derivePrimaryKey(String prefix, String suffix) {
		return digest("primary:" + prefix + "-" + suffix);
	}

	public byte[] deriveSecondaryKey(String prefix, String suffix) {
		return digest("secondary:" + prefix + "-" + suffix);
	}

	private static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
