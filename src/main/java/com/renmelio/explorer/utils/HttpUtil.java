/*
 * Reads an input stream to its end in 1024-byte chunks and returns it as a string in the platform
 * default charset, or null after logging an IOException; the input stream is closed on success and
 * on failure.
 */
package com.renmelio.explorer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtil {
	public static String inputStreamToString(InputStream inputStream) {
		ByteArrayOutputStream out = null;

		byte buff[] = new byte[1024];
		try {
			out = new ByteArrayOutputStream();
			for (;;) {
				int len = inputStream.read(buff);
				if (len == -1) {
					break;
				}
				out.write(buff, 0, len);
			}
			inputStream.close();
			return out.toString();
		} catch (IOException e) {
			XLog.e("HttpUtil", "catch", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					XLog.e("HttpUtil", "catch", e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							XLog.e("HttpUtil", "catch", e);
						}
					}
				}
			}
			if (out != null) {

				try {
					out.close();
				} catch (IOException e) {
					XLog.e("HttpUtil", "catch", e);
				}
			}
		}
		// Reached only after reading failed.
		return null;
	}
}
