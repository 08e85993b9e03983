/*
 * Shows a bookmark editor built from layout_add_bookmark: an editable title field (mTitle), an
 * editable URL field (mMsg) and two radio buttons that choose mobile or desktop. The base
 * constructor looks up the views and wires both radios to onClick, which records the choice in
 * position. The other constructors call it first and then fill in the title and message. Callers
 * attach listeners to the OK and Cancel buttons through setButtonOnClickListener, and read
 * getTitle, getMsg and getAddBookmarkPostion in those listeners.
 */
package com.renmelio.explorer.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmelio.explorer.utils.Constant;
import com.renmelio.tcss.R;

public class AddBookmarkDialog extends Dialog implements View.OnClickListener {

	/**
	 * Dialog button ids
	 */
	public static final int ID_BTN_OK = R.id.btn_ok;
	public static final int ID_BTN_CANCEL = R.id.btn_cancel;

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
	public TextView mMsg;
	public TextView mTitle;
	public TextView mBtnOK;
	public TextView mBtnCancel;
	private RadioButton btn_add_bookmark_to_desktop;
	private RadioButton btn_add_bookmark_to_mobile;
	private ImageView mBtnClose;
	public View mSpaceView;
	public ImageView mTitleIcon;
	/**
	 * Starts at ADD_BOOKMARK_TO_MOBILE, matching the mobile radio button that the constructor
	 * checks; onClick keeps the two in step.
	 */
	private int position = Constant.ADD_BOOKMARK_TO_MOBILE;
	
	public AddBookmarkDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.layout_add_bookmark);
		mContext = context;
		mInflater = getLayoutInflater();
		// Both text views are EditTexts, so setTitle and setMsg prefill fields the user can edit,
		// and getTitle and getMsg return the edited text.
		mTitle = (EditText) findViewById(R.id.et_title);
		mMsg = (EditText) findViewById(R.id.et_url);
		btn_add_bookmark_to_desktop = (RadioButton) findViewById(R.id.btn_add_bookmark_to_desktop);
		btn_add_bookmark_to_mobile = (RadioButton) findViewById(R.id.btn_add_bookmark_to_mobile);
		mBtnCancel= (TextView) findViewById(R.id.btn_cancel);
		mBtnOK= (TextView) findViewById(R.id.btn_ok);
		mDialog_title_bar = (LinearLayout) findViewById(R.id.dialog_title_bar);
		mDivider_top = (LinearLayout) findViewById(R.id.divider_top);
		mContents = (LinearLayout) findViewById(R.id.dialog_factory_content);
		btn_add_bookmark_to_mobile.setOnClickListener(this);
		btn_add_bookmark_to_desktop.setOnClickListener(this);
		// Checked only after the listeners are attached, so the initial state agrees with the
		// default ADD_BOOKMARK_TO_MOBILE.
		btn_add_bookmark_to_mobile.setChecked(true);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	public AddBookmarkDialog(Context context, int title) {
		this(context);
		// A resource id of 0 or below means no title, and the field is left empty.
		if (title > 0) {
			setTitle(title);
		}
	}

	public AddBookmarkDialog(Context context, int titleID, int msgID) {
		this(context);
		if (titleID > 0) {
			setTitle(titleID);
		}
		if (msgID > 0) {
			setMsg(msgID);
		}
	}
	public AddBookmarkDialog(Context context, CharSequence title) {
		this(context);
		// A null title hides the title bar and its top divider instead of leaving an empty field.
		if (title != null) {
			setTitle(title);
		} else {
			mDialog_title_bar.setVisibility(View.GONE);
			mDivider_top.setVisibility(View.GONE);
		}
	}

	public AddBookmarkDialog(Context context, CharSequence title, CharSequence msg) {
		this(context);
		setTitle(title);
		setMsg(msg);
	}

	public void setTitleVis(boolean isshow) {
		if (isshow) {
			mDialog_title_bar.setVisibility(View.VISIBLE);
		} else {
			mDialog_title_bar.setVisibility(View.GONE);
		}
	}

	public View addDivider() {
		// Inflating with mContents as root attaches the divider and returns mContents itself, not
		// the divider view.
		return mInflater.inflate(R.layout.divider, mContents);
	}

	public View addView(int layoutID) {
		// With a null parent, the layout root's layout_ attributes are dropped, and the view takes
		// mContents' default parameters when it is added.
		View v = mInflater.inflate(layoutID, null);
		mContents.addView(v);
		return v;
	}

	public void addView(View view) {
		mContents.addView(view);
	}

	public void hideMsgView() {
		mMsg.setVisibility(View.GONE);
	}

	/**
	 * Unlike setButtonText, this compares with the layout ids directly; they equal ID_BTN_OK and
	 * ID_BTN_CANCEL, so callers can pass either form.
	 */
	public void setButtonOnClickListener(int id, View.OnClickListener listener) {
		if (id == R.id.btn_ok) {
			mBtnOK.setOnClickListener(listener);
		} else if (id == R.id.btn_cancel) {
			mBtnCancel.setOnClickListener(listener);
		}
	}

	/**
	 * Matches ID_BTN_OK and ID_BTN_CANCEL (btn_ok and btn_cancel); an id that matches neither
	 * changes nothing.
	 */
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
		// Sizes the parent of mContents, not mContents itself, so the pixel height bounds the
		// whole content area; the parent must already have layout params.
		View v = (View) mContents.getParent();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	public void setMsg(int resid) {
		mMsg.setText(resid);
	}

	public void setMsg(CharSequence text) {
		mMsg.setText(text);
	}

	public String getMsg() {
		return mMsg.getText().toString();
	}

	/**
	 * Replaces Dialog's window title: the text goes into the editable title field instead.
	 */
	@Override
	public void setTitle(int resid) {
		mTitle.setText(resid);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}

	public void setTitleIcon(int resid) {
		// Draws the icon at the left of the title field, whereas the Drawable overload shows a
		// separate ImageView.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}

	public void setTitleIcon(Drawable drawable) {
		// Looked up on each call, so mTitleIcon stays null until this overload is used.
		mTitleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
		mTitleIcon.setVisibility(View.VISIBLE);
		mTitleIcon.setImageDrawable(drawable);
	}

	@Override
	public void show() {
		// Any exception from showing is logged under the DialogFactory tag and swallowed, so a
		// caller cannot tell whether the dialog appeared.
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
		// Only the two radio buttons use this listener; any other view leaves position unchanged.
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
