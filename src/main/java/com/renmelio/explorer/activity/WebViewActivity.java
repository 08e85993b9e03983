package com.renmelio.explorer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmelio.explorer.parser.GoldParser;
import com.renmelio.explorer.ui.AddBookmarkDialog;
import com.renmelio.explorer.ui.RenmelioChromeClient;
import com.renmelio.explorer.ui.RenmelioWebView;
import com.renmelio.explorer.ui.RenmelioWebViewClient;
import com.renmelio.explorer.ui.UpdateDialog;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.Logcat;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.BookMark;
import com.renmelio.explorer.vo.History;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.explorer.vo.UpdateInfo;
import com.renmelio.tcss.R;
import com.lidroid.xutils.exception.DbException;

/**
 * 浏览器界面: the web view with back, forward, home and menu buttons. The site's own links reach
 * the native screens through the broadcasts the web view and its clients send.
 */
public class WebViewActivity extends BaseActivity {

	public static final String HOME_PAGE = "http://wap.bookreader.example/";

	/** The menu entries; an entry's item id is its index here. */
	private static final String[] MENU = { "书签/历史", "添加书签", "检查更新", "登录", "注册", "修改密码",
			"意见反馈", "关于", "充值", "充值中心", "开通VIP", "退出" };

	public ProgressBar progressBar;
	private RenmelioWebView webView;
	private TextView tv_title;
	private Button btn_back, btn_next, btn_home, btn_menu;

	/**
	 * The login, fee and user-center actions open native screens; every other registered action
	 * sets the back and forward buttons.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.TO_LOGIN.equals(action)) {
				startActivityForResult(new Intent(WebViewActivity.this, LoginActivity.class), Constant.LOGIN);
			} else if (Constant.TO_FEE.equals(action)) {
				startSignedIn(ChargeActivity.class);
			} else if (Constant.TO_USERCENTER.equals(action)) {
				toUserCenter();
			} else {
				// CAN_GO_FORWARD_NOT_BACK disables back, CAN_GO_BACK_NOT_FORARD disables forward,
				// and CAN_GO_FORWARD_BACK enables both.
				btn_back.setEnabled(!Constant.CAN_GO_FORWARD_NOT_BACK.equals(action));
				btn_next.setEnabled(!Constant.CAN_GO_BACK_NOT_FORARD.equals(action));
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_explorer);
	}

	@Override
	protected void findViewById() {
		progressBar = (ProgressBar) findViewById(R.id.progress);
		tv_title = (TextView) findViewById(R.id.webviewtitle);
		btn_back = (Button) findViewById(R.id.iv_back);
		btn_next = (Button) findViewById(R.id.iv_next);
		btn_home = (Button) findViewById(R.id.iv_home);
		btn_menu = (Button) findViewById(R.id.iv_menu);
		// Made in code: only the one-argument constructor builds the fling detector.
		webView = new RenmelioWebView(this);
		((ViewGroup) findViewById(R.id.webView)).addView(webView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.TO_LOGIN);
		filter.addAction(Constant.TO_FEE);
		filter.addAction(Constant.TO_USERCENTER);
		filter.addAction(Constant.CAN_GO_FORWARD_BACK);
		filter.addAction(Constant.CAN_GO_BACK_NOT_FORARD);
		filter.addAction(Constant.CAN_GO_FORWARD_NOT_BACK);
		// Unregistered in onDestroy; an action added here also needs a branch in receiver.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void excuteLogic() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(Constant.getUserAgent(this));
		// The clients are set before loadUrl so the first page already goes through them.
		webView.setWebViewClient(new RenmelioWebViewClient(this, this));
		webView.setWebChromeClient(new RenmelioChromeClient(this));
		webView.loadUrl(HOME_PAGE);
	}

	/**
	 * Called by the chrome client when a page is done: shows its title.
	 */
	public void loadok() {
		tv_title.setText(webView.getTitle());
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			webView.goBack();
			break;
		case R.id.iv_next:
			webView.goForward();
			break;
		case R.id.iv_home:
			webView.loadUrl(HOME_PAGE);
			break;
		case R.id.iv_menu:
			openOptionsMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU.length; i++) {
			// The id and the order are the index in MENU, which onOptionsItemSelected switches on;
			// a new entry must be added to both.
			menu.add(0, i, i, MENU[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startActivityForResult(new Intent(this, BookmarkAndHistoryActivity.class), Constant.TO_BOOKMARK_PAGE);
			break;
		case 1:
			showAddBookmarkDialog();
			break;
		case 2:
			checkUpdate();
			break;
		case 3:
			startActivityForResult(new Intent(this, LoginActivity.class), Constant.LOGIN);
			break;
		case 4:
			// Registration uses the LOGIN request code, and onActivityResult checks only the
			// result code, so LOGIN_SUCCESS from either screen reloads the page.
			startActivityForResult(new Intent(this, RegestActivity.class), Constant.LOGIN);
			break;
		case 5:
			startActivity(new Intent(this, UpdatePasswdActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case 7:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case 8:
			startSignedIn(QihooPayActivity.class);
			break;
		case 9:
			startSignedIn(ChargeActivity.class);
			break;
		case 10:
			toUserCenter();
			break;
		// Index 11, the last entry, and any other id finish the browser.
		default:
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Constant.LOGIN_SUCCESS) {
			webView.reload();
		} else if (resultCode == Constant.RESULT_HISTORY) {
			// The history and bookmark screens return the chosen entry as a Serializable extra.
			webView.loadUrl(((History) data.getSerializableExtra("history")).getUrl());
		} else if (resultCode == Constant.RESULT_BOOKMARK) {
			webView.loadUrl(((BookMark) data.getSerializableExtra("bookmark")).getUrl());
		}
	}

	/**
	 * The recharge screens pay for the account, so without one the login comes first and opens
	 * the screen afterwards.
	 */
	private void startSignedIn(Class<?> cls) {
		if (GlobalVariable.getInstance().getUid() == null) {
			// The screen goes to LoginActivity by class name in "cls".
			startActivity(new Intent(this, LoginActivity.class).putExtra("cls", cls.getName()));
		} else {
			startActivity(new Intent(this, cls));
		}
	}

	/**
	 * Opens VIP with the gold the account holds, or the login first when no one is signed in.
	 */
	private void toUserCenter() {
		if (GlobalVariable.getInstance().getUid() == null) {
			// Started for a result, so a login reloads the page; VIP is not opened afterwards.
			startActivityForResult(new Intent(this, LoginActivity.class), Constant.LOGIN);
			return;
		}
		RequestVo vo = new RequestVo();
		// The uid goes into the query without URL encoding.
		vo.requestUrl = "http://open.reader.example/user/getUidAccount?uid="
				+ GlobalVariable.getInstance().getUid();
		vo.jsonParser = new GoldParser();
		vo.context = this;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String gold, boolean success) {
				Intent intent = new Intent(WebViewActivity.this, OpenVipActivity.class);
				intent.putExtra("gold", Integer.parseInt(gold));
				startActivity(intent);
			}
		});
	}

	private void showAddBookmarkDialog() {
		// The dialog starts with the current page's title and URL.
		final AddBookmarkDialog dialog = new AddBookmarkDialog(this, webView.getTitle(), webView.getUrl());
		dialog.setButtonOnClickListener(R.id.btn_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's message is used as the bookmark's URL.
				addBookmark(dialog.getAddBookmarkPostion(), dialog.getTitle(), dialog.getMsg());
				dialog.dismiss();
			}
		});
		dialog.setButtonOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Keeps the page as a BookMark row (ADD_BOOKMARK_TO_MOBILE), or asks the launcher for a
	 * shortcut to it (ADD_BOOKMARK_TO_DESKTOP).
	 */
	private void addBookmark(int position, String title, String url) {
		if (position == Constant.ADD_BOOKMARK_TO_DESKTOP) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			// The shortcut opens the URL with ACTION_VIEW, in whatever app handles it.
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			sendBroadcast(shortcut);
		} else {
			BookMark bookmark = new BookMark();
			bookmark.setTitle(title);
			bookmark.setUrl(url);
			// Stored as the count of milliseconds, in text.
			bookmark.setTimestamp(System.currentTimeMillis() + "");
			try {
				CrashApplication.mDbUtils.saveBindingId(bookmark);
				ToastUtil.showMessage(context, "添加书签成功！");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkUpdate() {
		final UpdateDialog dialog = new UpdateDialog(this);
		dialog.show();
		// Made here on the main thread, so handleMessage may touch the dialog; a null obj means no
		// newer version.
		Logcat.sendUpdateRequest(this, sp, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj == null) {
					dialog.setLoadingImageToOK();
				} else {
					Logcat.offerUpdate(WebViewActivity.this, dialog, (UpdateInfo) msg.obj);
				}
			}
		});
	}

	@Override
	protected void excuTask() {
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in setListener.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
