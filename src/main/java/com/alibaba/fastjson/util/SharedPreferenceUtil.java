package com.alibaba.fastjson.util;

import android.content.SharedPreferences;

/**
 * The app's own preference helper, kept in the package its callers import.
 */
public class SharedPreferenceUtil {
	/**
	 * Writes with commit, which blocks until the value is stored.
	 */
	public static void SharedPreferencePutString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
