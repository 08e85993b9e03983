package com.renmelio.explorer.utils;

import java.io.IOException;

public class ThirdPartyPayUtils {
	/**
	 * Sets the file's mode, e.g. chmod("777", path), so the installer can read a file in the
	 * app's cache.
	 */
	public static void chmod(String mode, String path) {
		try {
			// Waits for chmod to exit; start and interrupt failures are only logged.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (IOException e) {
			XLog.e("ThirdPartyPayUtils", "chmod", e);
		} catch (InterruptedException e) {
			XLog.e("ThirdPartyPayUtils", "chmod", e);
		}
	}
}
