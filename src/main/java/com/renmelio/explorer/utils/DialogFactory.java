/*
 * Builds a themed dialog from one fixed layout that holds a title bar, message text, content
 * container, two buttons and a close icon, and exposes those views as fields that callers change
 * directly. The base constructor inflates the layout and looks up the views, so every overload
 * chains to it before setting a title or message. The button helpers take ID_BTN_OK or
 * ID_BTN_CANCEL, which are the same resource ids the buttons are found by, and they ignore any
 * other id. show logs failures rather than throwing them.
 */
package com.renmelio.explorer.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmelio.tcss.R;

public class DialogFactory extends Dialog {
	public TextView mTitle;
	public ImageView mTitleIcon;
	public Button mBtnOK, mBtnCancel;
	public TextView mMsg;
	public LinearLayout mContents;
	/**
	 * Equal to the left button's view id, so a click listener can compare v.getId() against it.
	 */
	public static final int ID_BTN_OK = R.id.btn_left;
	public static final int ID_BTN_CANCEL = R.id.btn_right;
	public View mDivider;
	public LinearLayout mBtnsBar;
	public Context mContext;
	public LayoutInflater mInflater;
	public ScrollView mScrollView;
	private ImageView mBtnClose;
	public LinearLayout mDivider_top, mListItem, mDialog_title_bar,
			mDialog_single_list_item, mDialog_Content;
	public View mSpaceView;

	public DialogFactory(Context context) {
		// Applies the dialog style; setContentView must run before the findViewById calls below,
		// or every lookup returns null.
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_factory);
		mContext = context;
		mInflater = getLayoutInflater();
		mTitle = (TextView) findViewById(R.id.dialog_factory_title);
		mTitleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
		mMsg = (TextView) findViewById(R.id.dialog_factory_msg);
		mContents = (LinearLayout) findViewById(R.id.dialog_factory_content);
		mBtnOK = (Button) findViewById(R.id.btn_left);
		mBtnCancel = (Button) findViewById(R.id.btn_right);
		mBtnClose = (ImageView) findViewById(R.id.dialog_factory_title_close);
		// Inflated without a parent, so this divider stays detached until a caller adds it
		// somewhere.
		mDivider = mInflater.inflate(R.layout.divider, null);

		mBtnsBar = (LinearLayout) findViewById(R.id.btns_bar);
		mDialog_title_bar = (LinearLayout) findViewById(R.id.dialog_title_bar);
		mDialog_Content = (LinearLayout) findViewById(R.id.dialog_content);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		// Taps outside the window do not dismiss it; the back key still follows the default
		// cancelable setting.
		setCanceledOnTouchOutside(false);
	}

	// 只设置标题
	public DialogFactory(Context context, int title_id) {
		this(context);
		// Ids of 0 or below count as no title, which leaves the layout's default title text.
		if (title_id > 0)
			setTitle(title_id);
	}

	public DialogFactory(Context context, int title_id, int msg_id) {
		this(context);
		if (title_id > 0)
			setTitle(title_id);
		if (msg_id > 0)
			setMsg(msg_id);
	}

	public DialogFactory(Context context, CharSequence title) {
		this(context);
		if (title != null)
			setTitle(title);
		else {
			// A null title removes the title bar entirely instead of showing empty text.
			mDialog_title_bar.setVisibility(View.GONE);
			// mDivider_top is never assigned in this class, so it is hidden only when a caller has
			// set it.
			if (mDivider_top != null)
				mDivider_top.setVisibility(View.GONE);
		}
	}

	public DialogFactory(Context context, CharSequence title, CharSequence msg) {
		this(context);
		// Unlike the single-title overload, this passes null straight through, and the bar stays
		// visible with empty text.
		setTitle(title);
		setMsg(msg);
	}

	// 是否显示标题栏
	public void setTitleVis(boolean bVis) {
		if (bVis) {
			mDialog_title_bar.setVisibility(View.VISIBLE);
		} else {
			mDialog_title_bar.setVisibility(View.GONE);
		}
	}

	public View addDivider() {
		// With a non-null root, inflate attaches the divider to mContents and returns mContents
		// itself, not the divider view.
		return mInflater.inflate(R.layout.divider, mContents);
	}

	public View addView(int id) {
		// Appended after any existing content and returned so the caller can look up its children.
		View view = mInflater.inflate(id, null);
		mContents.addView(view);
		return view;
	}

	public void addView(View v) {
		mContents.addView(v);
	}

	public void hideMsgView() {
		mMsg.setVisibility(View.GONE);
	}

	/**
	 * OK = ID_BTN_OK, Cancel = ID_BTN_CANCEL (also used by the close icon)
	 */
	public void setButtonOnClickListener(int button, View.OnClickListener listener) {
		if (button == ID_BTN_OK) {
			mBtnOK.setOnClickListener(listener);
		} else if (button == ID_BTN_CANCEL) {
			mBtnCancel.setOnClickListener(listener);
			mBtnClose.setOnClickListener(listener);
		}
	}

	/**
	 * set the button's text OK = ID_BTN_OK, Cancel = ID_BTN_CANCEL
	 */
	public void setButtonText(int button, int res_id) {
		if (button == ID_BTN_OK) {
			mBtnOK.setText(res_id);
		} else if (button == ID_BTN_CANCEL) {
			mBtnCancel.setText(res_id);
		}
	}

	public void setButtonText(int button, CharSequence text) {
		if (button == ID_BTN_OK) {
			mBtnOK.setText(text);
		} else if (button == ID_BTN_CANCEL) {
			mBtnCancel.setText(text);
		}
	}

	/**
	 * 设置View的可见状态
	 */
	public void setButtonVisibility(int button, boolean visible) {
		if (button == ID_BTN_OK) {
			mBtnOK.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (button == ID_BTN_CANCEL) {
			mBtnCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setContentHeight(int height) {
		// Resizes the content container's direct parent, not mContents; height is in pixels or a
		// LayoutParams constant such as MATCH_PARENT.
		View v = (View) mContents.getParent();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	public void setMsg(int id) {
		mMsg.setText(id);
	}

	public void setMsg(CharSequence text) {
		mMsg.setText(text);
	}

	@Override
	public void setTitle(int id) {
		mTitle.setText(id);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/**
	 * set the icon in title
	 */
	public void setTitleIcon(int resId) {
		// Draws the icon to the left of the title text itself and leaves the separate mTitleIcon
		// view untouched.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setTitleIcon(Drawable drawable) {
		mTitleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
		// Made visible here so a drawable set through this overload shows even if the layout hides
		// the view.
		mTitleIcon.setVisibility(View.VISIBLE);
		mTitleIcon.setImageDrawable(drawable);
	}

	@Override
	public void show() {
		// Any exception from showing is logged and dropped, which leaves the dialog unshown
		// instead of crashing the caller.
		try {
			super.show();
		} catch (Exception e) {
			Log.e("DialogFactory", "", e);
		}
	}
}
