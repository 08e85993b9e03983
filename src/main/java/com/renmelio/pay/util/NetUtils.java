package com.renmelio.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

public class NetUtils {
	public static boolean isAvailabe(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when a request gave no answer.
	 */
	public static boolean isNetNull(String response) {
		// Both null and "" count as no answer.
		return TextUtils.isEmpty(response);
	}

	public static void netError(Context context) {
		Toast.makeText(context, "网络连接异常", Toast.LENGTH_LONG).show();
	}
}
