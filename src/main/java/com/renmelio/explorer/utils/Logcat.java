package com.renmelio.explorer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.renmelio.explorer.parser.UpdateInfoParser;
import com.renmelio.explorer.ui.UpdateDialog;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.explorer.vo.UpdateInfo;
import com.renmelio.tcss.R;

import java.net.NetworkInterface;
import java.util.Map;

public class Logcat {

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * The Wi-Fi hardware address as "aa:bb:..", or null when the device shows none.
	 */
	public static String getMac() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			// No wlan0 interface, or no address on it, gives null.
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null || mac.length == 0) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				// Masked to 0..255 so each byte prints as two hex digits, e.g. -1 as "ff".
				sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMetaDataValue(Context context, String name) {
		return com.renmelio.pay.util.Logcat.getMetaDataValue(context, name);
	}

	/**
	 * Fetches the update info in the background and compares its version with the app's. The
	 * handler gets Constant.CHECK_VERSION with the UpdateInfo when it is newer, else with null;
	 * without a handler, a newer version is offered in an UpdateDialog.
	 */
	public static void sendUpdateRequest(final Context context, SharedPreferences sp,
			final Handler handler) {
		final RequestVo vo = new RequestVo();
		// A URL saved under "update" in the preferences wins over R.string.update.
		vo.requestUrl = sp.getString("update", context.getString(R.string.update));
		vo.context = context;
		vo.jsonParser = new UpdateInfoParser();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = (Map<String, Object>) NetUtil.get(vo, null, -1, -1);
				// A null map means the request gave nothing; then no version is offered.
				UpdateInfo info = map == null ? null : (UpdateInfo) map.get("update");
				final UpdateInfo newer = info != null
						&& isNewer(info.getVersion(), DeviceUtil.getAppVersionName(context)) ? info : null;
				if (handler != null) {
					// Sent even when nothing is newer, with null, so the caller can end its
					// waiting state.
					handler.obtainMessage(Constant.CHECK_VERSION, newer).sendToTarget();
				} else if (newer != null) {
					// The dialog must be built on the main thread, so it is posted to the main
					// looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							UpdateDialog dialog = new UpdateDialog(context);
							offerUpdate(context, dialog, newer);
							dialog.show();
						}
					});
				}
			}
		});
	}

	/**
	 * Shows the version in the dialog: yes opens the download URL, no closes it.
	 */
	public static void offerUpdate(final Context context, final UpdateDialog dialog,
			final UpdateInfo info) {
		dialog.setNeedUpdate(info.getVersion());
		dialog.setButtonOnClickListener(R.id.tv_yes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
				dialog.dismiss();
			}
		});
		dialog.setButtonOnClickListener(R.id.tv_no, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9".
	 */
	static boolean isNewer(String remote, String local) {
		String[] r = remote.split("\\.");
		// A null local version counts as 0.
		String[] l = (local == null ? "" : local).split("\\.");
		// The shorter version is padded with zeros, so "1.2" and "1.2.0" are equal and neither is
		// newer.
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int a = i < r.length ? toInt(r[i]) : 0;
			int b = i < l.length ? toInt(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// A part that is not a number, such as "beta", counts as 0.
			return 0;
		}
	}
}
