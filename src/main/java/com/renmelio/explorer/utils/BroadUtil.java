/*
 * Wraps Context.sendBroadcast for two implicit intents: one with a caller-chosen action and an
 * optional playname extra, and a log intent under Constant.LOG_ACTION that carries a funid extra.
 */
package com.renmelio.explorer.utils;

import android.content.Context;
import android.content.Intent;

public class BroadUtil {

	public static void sendBroadCast(Context context, String action, String playname) {
		Intent intent = new Intent();
		intent.setAction(action);
		// A null playname leaves the extra off entirely.
		if (null != playname) {
			intent.putExtra("playname", playname);
		}
		context.sendBroadcast(intent);
	}
	
	public static void sendLogBroadCast(Context context, String funid) {
		Intent intent = new Intent();
		intent.putExtra("funid", funid);
		intent.setAction(Constant.LOG_ACTION);
		context.sendBroadcast(intent);
	}

}
