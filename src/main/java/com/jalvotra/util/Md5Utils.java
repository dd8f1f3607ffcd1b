/*
 * Streams a file through MessageDigest in 8 KB chunks and hex-encodes the 16-byte digest into 32
 * lowercase characters.
 */
package com.jalvotra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * The MD5 of a file's content, as lowercase hex.
	 */
	public static String getFileMd5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Turned into an IOException, so callers handle a single checked exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x on a byte prints two unsigned digits: 10 gives "0a" and -1 gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
