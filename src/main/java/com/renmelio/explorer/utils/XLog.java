package com.renmelio.explorer.utils;

import android.util.Log;

public class XLog {
	/**
	 * Only i uses this tag; e takes the caller's.
	 */
	private static final String TAG = "XLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
