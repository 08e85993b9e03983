/*
 * Shows modal message dialogs. One path uses the platform AlertDialog with a single positive
 * button. The other builds a DialogFactory dialog that shows only its left button, which closes
 * it.
 */
package com.renmelio.explorer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.renmelio.tcss.R;

public class CommonUtil {

	public static void showInfoDialog(Context context, String info) {
		// Uses a fixed title and goes through the DialogFactory dialog, not the AlertDialog
		// overload below.
		showInfoByMyDialog(context, "提示", info);
	}

	public static void showInfoDialog(Context context, String message, String title,
			String positiveButtonName, DialogInterface.OnClickListener positiveButtonListener) {
		// Any exception while building or showing, such as showing on a finished activity, is
		// swallowed, so the caller gets no signal.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			// A null listener is replaced by an empty one, so callers may pass null.
			if (positiveButtonListener == null) {
				positiveButtonListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				};
			}
			builder.setPositiveButton(positiveButtonName, positiveButtonListener);
			builder.show();
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	public static void showInfoByMyDialog(Context context, String title,
			String message) {
		// Declared final so the anonymous click listener below can capture it and dismiss it.
		final DialogFactory dialogfactory= new DialogFactory(context, title, message);
		dialogfactory.setTitleVis(true);
		dialogfactory.setButtonVisibility(R.id.btn_right, false);
		dialogfactory.setButtonText(R.id.btn_left, "确定");
		
		dialogfactory.setButtonOnClickListener(R.id.btn_left, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogfactory.dismiss();
				
			}
		});
		dialogfactory.show();
	}

}
