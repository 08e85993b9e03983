/*
 * Shows a loading dialog from dialog_load with a spinning icon and a line of text that setMessage
 * replaces.
 */
package com.renmelio.explorer.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.tcss.R;

public class LoadDialog extends Dialog implements View.OnClickListener {

	public Context mContext;
	public LayoutInflater mInflater;
	private ImageView iv_loading;
	private TextView tv_loading;

	public LoadDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_load);
		mContext = context;
		mInflater = getLayoutInflater();
		iv_loading = (ImageView) findViewById(R.id.load_iv_loading);
		tv_loading = (TextView) findViewById(R.id.load_tv_loading);
		// The rotation starts in the constructor, before show, and nothing here stops it; it ends
		// only with the dialog.
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.data_loading_rotate);
		iv_loading.startAnimation(rotateAnimation);
		// Unlike the update and bookmark dialogs, a touch outside cancels this one.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
	}

	public void setMessage(String msg) {
		tv_loading.setText(msg);
	}
}
