package com.renmelio.explorer.utils;

import android.content.Context;
import android.os.Environment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	/**
	 * The lower-case hex MD5 of the UTF-8 bytes of the text.
	 */
	public static String getMD5(String text) {
		try {
			// UTF-8 bytes, so the hash is the same whatever the device's default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5 and UTF-8, so these are not expected.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The root of the external storage, which FileUtils puts its folders under.
	 */
	public static String getExtorPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
