package com.renmelio.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Logcat {
	/**
	 * The manifest's application meta-data under that name as text, or null when there is none.
	 */
	public static String getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Checking get(name) first keeps an absent key as null rather than the text "null". A
			// number in the manifest comes back as its digits, so 123 becomes "123".
			if (info.metaData == null || info.metaData.get(name) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The app's sales channel, the CHANNEL meta-data.
	 */
	public static String getChannel(Context context) {
		// Null when the manifest has no CHANNEL entry.
		return getMetaDataValue(context, "CHANNEL");
	}
}
