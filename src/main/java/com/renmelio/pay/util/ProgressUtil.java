package com.renmelio.pay.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
	public static ProgressDialog getProgress(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Back cannot dismiss it, so the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}
}
