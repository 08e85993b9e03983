/*
 * Keeps a static timing pair: callers set startTime and endTime in milliseconds, and
 * logPlayStartTime logs their gap in whole seconds, then zeroes both.
 */
package com.renmelio.explorer.utils;

public final class OutputUtils {
	public static long startTime = 0;
	public static long endTime = 0;


	public static void logPlayStartTime() {
		Logger.log("playstarttime", "65536::" + (endTime - startTime) / 1000);
		startTime = 0;
		endTime = 0;
	}

	public final static void showCurrentTime(Object obj) {
		String s = "==" + obj + "===" + System.currentTimeMillis();
	}

}
