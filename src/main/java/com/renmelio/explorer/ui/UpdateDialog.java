/*
 * Shows a version-check dialog from dialog_update, with a spinning icon while the check is
 * pending. The caller then calls one of two methods. setLoadingImageToOK stops the spin, shows an
 * up-to-date message and lets an outside touch dismiss the dialog. setNeedUpdate swaps the
 * checking panel for a result panel that names the new version. The yes and no buttons are reached
 * through the ID_BTN_ constants and the button setters, and outside touches do not close the
 * dialog until setLoadingImageToOK runs.
 */
package com.renmelio.explorer.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmelio.explorer.utils.Constant;
import com.renmelio.tcss.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Dialog button ids
	 */
	public static final int ID_BTN_OK = R.id.tv_yes;
	public static final int ID_BTN_CANCEL = R.id.tv_no;
	public LinearLayout mContents;
	public LinearLayout mDialog_single_list_item;
	public LinearLayout mDialog_Content;
	public LinearLayout mDialog_title_bar;
	public LinearLayout mDivider_top;
	public LinearLayout mBtnsBar;
	public ScrollView mScrollView;
	public Context mContext;
	public LayoutInflater mInflater;
	public LinearLayout mListItem;
	public View mDivider;
	public TextView mBtnOK;
	public TextView mBtnCancel;
	private RadioButton btn_add_bookmark_to_desktop;
	private RadioButton btn_add_bookmark_to_mobile;
	public View mSpaceView;
	/**
	 * Starts at ADD_BOOKMARK_TO_MOBILE, matching the value getAddBookmarkPostion returns.
	 */
	private int position = Constant.ADD_BOOKMARK_TO_MOBILE;
	private TextView tv_version;
	private TextView tv_loading;
	private ImageView iv_loading;
	private LinearLayout ll_check;
	private LinearLayout ll_result;

	public UpdateDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_update);
		mContext = context;
		mInflater = getLayoutInflater();
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		mBtnCancel= (TextView) findViewById(R.id.tv_no);
		mBtnOK= (TextView) findViewById(R.id.tv_yes);
		mDialog_title_bar = (LinearLayout) findViewById(R.id.dialog_title_bar);
		mDivider_top = (LinearLayout) findViewById(R.id.divider_top);
		mContents = (LinearLayout) findViewById(R.id.dialog_factory_content);
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.data_loading_rotate);
		// The spin starts at construction, so the dialog appears as checking from the moment it
		// shows.
		iv_loading.startAnimation(rotateAnimation);
		setCanceledOnTouchOutside(false);
	}
	
	public void setLoadingImageToOK() {
		// Clearing the animation first stops the rotation, so the OK image is shown standing
		// still.
		iv_loading.clearAnimation();
		iv_loading.setImageResource(R.drawable.ok);
		tv_loading.setText("恭喜，已是最新版本");
		setCanceledOnTouchOutside(true);
	}
	
	public void setNeedUpdate(String version) {
		// Only the panels change here; outside touches still do not dismiss the dialog.
		ll_check.setVisibility(View.GONE);
		ll_result.setVisibility(View.VISIBLE);
		// The version is inserted as given between fixed words, so a null version appears as the
		// text null.
		tv_version.setText("最新版本" + version + "，是否立即更新");
	}

	/**
	 * These constructors call Dialog's own setTitle, which this class does not override, so the
	 * title goes to the window title rather than to a view in the layout.
	 */
	public UpdateDialog(Context context, int title) {
		this(context);
		if (title > 0) {
			setTitle(title);
		}
	}

	public UpdateDialog(Context context, int titleID, int msgID) {
		this(context);
	}

	public UpdateDialog(Context context, CharSequence title) {
		this(context);
		if (title != null) {
			setTitle(title);
		} else {
			// A null title hides the title bar and its top divider.
			mDialog_title_bar.setVisibility(View.GONE);
			mDivider_top.setVisibility(View.GONE);
		}
	}

	public UpdateDialog(Context context, CharSequence title, CharSequence msg) {
		this(context);
	}

	public void setTitleVis(boolean isshow) {
		if (isshow) {
			mDialog_title_bar.setVisibility(View.VISIBLE);
		} else {
			mDialog_title_bar.setVisibility(View.GONE);
		}
	}

	public View addDivider() {
		// Attaches the divider to mContents and returns mContents, the root, rather than the
		// divider.
		return mInflater.inflate(R.layout.divider, mContents);
	}

	public View addView(int layoutID) {
		// Inflated without a parent, so the layout root's layout_ attributes are dropped before
		// the view is added.
		View v = mInflater.inflate(layoutID, null);
		mContents.addView(v);
		return v;
	}

	public void addView(View view) {
		mContents.addView(view);
	}

	/**
	 * Takes ID_BTN_OK and ID_BTN_CANCEL, the layout ids tv_yes and tv_no, as setButtonText does.
	 */
	public void setButtonOnClickListener(int id, View.OnClickListener listener) {
		if (id == R.id.tv_yes) {
			mBtnOK.setOnClickListener(listener);
		} else if (id == R.id.tv_no) {
			mBtnCancel.setOnClickListener(listener);
		}
	}

	public void setButtonText(int id, int resid) {
		if (id == ID_BTN_OK) {
			mBtnOK.setText(resid);
		} else if (id == ID_BTN_CANCEL) {
			mBtnCancel.setText(resid);
		}
	}

	public void setButtonText(int id, CharSequence text) {
		if (id == ID_BTN_OK) {
			mBtnOK.setText(text);
		} else if (id == ID_BTN_CANCEL) {
			mBtnCancel.setText(text);
		}
	}

	public void setButtonVisibility(int id, boolean isshow) {
		if (id == ID_BTN_OK) {
			mBtnOK.setVisibility(isshow ? View.VISIBLE : View.GONE);
		} else if (id == ID_BTN_CANCEL) {
			mBtnCancel.setVisibility(isshow ? View.VISIBLE : View.GONE);
		}
	}

	public void setContentHeight(int height) {
		// Sets a pixel height on the parent of mContents, which must already have layout params.
		View v = (View) mContents.getParent();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	@Override
	public void show() {
		// Exceptions from showing are logged and swallowed, so the caller gets no signal that the
		// dialog did not appear.
		try {
			super.show();
		} catch (Exception e) {
			Log.e("DialogFactory", "", e);
		}
	}

	public int getAddBookmarkPostion() {
		return position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_add_bookmark_to_mobile:
			 position = Constant.ADD_BOOKMARK_TO_MOBILE;
			break;
		case R.id.btn_add_bookmark_to_desktop:
			 position = Constant.ADD_BOOKMARK_TO_DESKTOP;
			break;
		default:
			break;
		}
	}
}
