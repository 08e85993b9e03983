package com.renmelio.explorer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {
	/**
	 * The versionName of the manifest, or "" when the package cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The update check treats this as version 0, so any remote version with a non-zero
			// part is newer.
			return "";
		}
	}
}
