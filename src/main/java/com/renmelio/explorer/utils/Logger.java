package com.renmelio.explorer.utils;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Debug level, unlike i.
	 */
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
