package com.renmelio.explorer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmelio.explorer.utils.Constant;

/**
 * Marks a home-key press in the "config" preferences; BaseActivity.onResume reads and clears the
 * mark.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the close-dialogs broadcast whose reason is "homekey" counts; other reasons are
		// ignored.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			// commit stores the mark before onReceive returns.
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putBoolean(Constant.HOMEKEYDOWN, true).commit();
		}
	}
}
