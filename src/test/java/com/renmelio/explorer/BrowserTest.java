package com.renmelio.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.renmelio.explorer.activity.AboutActivity;
import com.renmelio.explorer.activity.BookmarkAndHistoryActivity;
import com.renmelio.explorer.activity.ChargeActivity;
import com.renmelio.explorer.activity.CrashApplication;
import com.renmelio.explorer.activity.FeedbackActivity;
import com.renmelio.explorer.activity.LoginActivity;
import com.renmelio.explorer.activity.OpenVipActivity;
import com.renmelio.explorer.activity.QihooPayActivity;
import com.renmelio.explorer.activity.RegestActivity;
import com.renmelio.explorer.activity.UpdatePasswdActivity;
import com.renmelio.explorer.activity.WebViewActivity;
import com.renmelio.explorer.ui.AddBookmarkDialog;
import com.renmelio.explorer.ui.UpdateDialog;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.vo.BookMark;
import com.renmelio.explorer.vo.History;
import com.renmelio.tcss.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends TestSupport {
	private WebViewActivity browser;
	private WebView webView;

	@Before
	public void open() {
		// Every test starts logged out.
		GlobalVariable.getInstance().setUid(null);
		browser = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		webView = (WebView) ((ViewGroup) browser.findViewById(R.id.webView)).getChildAt(0);
	}

	@After
	public void resetUpdate() {
		// Puts back the shared update version that checkUpdate changes.
		server.updateVersion = "1.0";
	}

	/**
	 * Sends the broadcast and waits for the screen it starts.
	 */
	private Intent broadcast(String action) throws Exception {
		browser.sendBroadcast(new Intent(action));
		return awaitStarted(browser);
	}

	@Test
	public void siteLinksOpenLoginAndChargeAndLoginReloads() throws Exception {
		ShadowActivity shadow = shadowOf(browser);
		browser.sendBroadcast(new Intent(Constant.TO_LOGIN));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// TO_LOGIN starts login for a result, so the test waits for that result rather
				// than a plain start.
				return shadowOf(browser).peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), startedClass(login.intent));
		// A LOGIN_SUCCESS result reloads the page exactly once.
		shadow.receiveResult(login.intent, Constant.LOGIN_SUCCESS, new Intent());
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// Logged out, TO_FEE opens login with the target class in "cls". After login, the login
		// screen goes on to ChargeActivity.
		Intent toLogin = broadcast(Constant.TO_FEE);
		assertEquals(LoginActivity.class.getName(), startedClass(toLogin));
		assertEquals(ChargeActivity.class.getName(), toLogin.getStringExtra("cls"));
		StandInServer.User user = server.addUser("fee" + System.nanoTime(), "pw", null);
		LoginActivity feeLogin = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(feeLogin, R.id.et_name, user.name);
		type(feeLogin, R.id.et_psw, "pw");
		// Drops earlier started intents so the wait sees the one that login starts.
		shadowOf(feeLogin).clearNextStartedActivities();
		click(feeLogin, R.id.btn_login);
		assertEquals(ChargeActivity.class.getName(), startedClass(awaitStarted(feeLogin)));
		assertEquals(user.uid, GlobalVariable.getInstance().getUid());
	}

	@Test
	public void userCenterNeedsLoginThenOpensVipWithTheGold() throws Exception {
		assertEquals(LoginActivity.class.getName(), startedClass(broadcast(Constant.TO_USERCENTER)));
		StandInServer.User user = server.addUser("center" + System.nanoTime(), "pw", null);
		server.setGold(user.uid, 2345);
		GlobalVariable.getInstance().setUid(user.uid);
		Intent vip = broadcast(Constant.TO_USERCENTER);
		assertEquals(OpenVipActivity.class.getName(), startedClass(vip));
		// The user's gold is passed to the VIP screen as an extra.
		assertEquals(2345, vip.getIntExtra("gold", 0));
	}

	@Test
	public void canGoBroadcastsEnableBackAndForward() throws Exception {
		final TextView back = (TextView) browser.findViewById(R.id.iv_back);
		final TextView next = (TextView) browser.findViewById(R.id.iv_next);
		String[] actions = { Constant.CAN_GO_BACK_NOT_FORARD, Constant.CAN_GO_FORWARD_NOT_BACK,
				Constant.CAN_GO_FORWARD_BACK };
		// The expected {back, next} enabled states, one pair per action in the same order.
		final boolean[][] expected = { { true, false }, { false, true }, { true, true } };
		for (int i = 0; i < actions.length; i++) {
			final int k = i;
			browser.sendBroadcast(new Intent(actions[i]));
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return back.isEnabled() == expected[k][0] && next.isEnabled() == expected[k][1];
				}
			});
		}
		// Gives back somewhere to go, so the click reaches goBack.
		shadowOf(webView).setCanGoBack(true);
		click(browser, R.id.iv_back);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void bookmarkAndHistoryResultsLoadTheirUrl() throws Exception {
		ShadowActivity shadow = shadowOf(browser);
		// Menu item 0 opens bookmarks and history for a result. Either kind of result loads that
		// row's URL.
		shadow.clickMenuItem(0);
		ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
		assertEquals(BookmarkAndHistoryActivity.class.getName(), startedClass(open.intent));
		BookMark bookmark = new BookMark();
		bookmark.setUrl("http://wap.bookreader.example/b");
		shadow.receiveResult(open.intent, Constant.RESULT_BOOKMARK, new Intent().putExtra("bookmark", bookmark));
		assertEquals("http://wap.bookreader.example/b", shadowOf(webView).getLastLoadedUrl());
		History history = new History();
		history.setUrl("http://wap.bookreader.example/h");
		shadow.receiveResult(open.intent, Constant.RESULT_HISTORY, new Intent().putExtra("history", history));
		assertEquals("http://wap.bookreader.example/h", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void addBookmarkKeepsARowOrAsksForAShortcut() throws Exception {
		shadowOf(browser).clickMenuItem(1);
		AddBookmarkDialog dialog = (AddBookmarkDialog) ShadowDialog.getLatestDialog();
		dialog.setTitle("书城");
		dialog.setMsg("http://wap.bookreader.example/m");
		dialog.findViewById(R.id.btn_ok).performClick();
		List<BookMark> rows = CrashApplication.mDbUtils.findAll(Selector.from(BookMark.class));
		assertEquals(1, rows.size());
		assertEquals("书城", rows.get(0).getTitle());
		assertEquals("http://wap.bookreader.example/m", rows.get(0).getUrl());

		shadowOf(browser).clickMenuItem(1);
		dialog = (AddBookmarkDialog) ShadowDialog.getLatestDialog();
		// Choosing the desktop sends the launcher's INSTALL_SHORTCUT broadcast instead of adding a
		// row, so the count stays at 1.
		dialog.findViewById(R.id.btn_add_bookmark_to_desktop).performClick();
		assertEquals(Constant.ADD_BOOKMARK_TO_DESKTOP, dialog.getAddBookmarkPostion());
		dialog.findViewById(R.id.btn_ok).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
		assertEquals(1, CrashApplication.mDbUtils.findAll(Selector.from(BookMark.class)).size());
		assertFalse(dialog.isShowing());
	}

	private UpdateDialog checkUpdate(String version) throws Exception {
		server.updateVersion = version;
		shadowOf(browser).clickMenuItem(2);
		final UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the loading text changes or the result view shows.
				return !"正在检查更新…".equals(text(dialog, R.id.tv_loading))
						|| dialog.findViewById(R.id.ll_result).isShown();
			}
		});
		return dialog;
	}

	private static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void updateCheckComparesVersions() throws Exception {
		// An older or equal version counts as up to date. 1.0.1 is newer than 1.0.
		assertEquals("恭喜，已是最新版本", text(checkUpdate("0.9"), R.id.tv_loading));
		assertEquals("恭喜，已是最新版本", text(checkUpdate("1.0"), R.id.tv_loading));
		UpdateDialog newer = checkUpdate("1.0.1");
		assertEquals("最新版本1.0.1，是否立即更新", text(newer, R.id.tv_version));
		newer.findViewById(R.id.tv_yes).performClick();
		Intent download = shadowOf(browser).getNextStartedActivity();
		// Yes opens that version's APK URL and closes the dialog.
		assertEquals(StandInServer.API + "/download/app-1.0.1.apk", download.getDataString());
		assertFalse(newer.isShowing());
	}

	@Test
	public void menuOpensTheOtherScreensAndExits() throws Exception {
		// Menu items 3 to 10 in order. While logged out, items 8 to 10 lead to login.
		Class<?>[] screens = { LoginActivity.class, RegestActivity.class, UpdatePasswdActivity.class,
				FeedbackActivity.class, AboutActivity.class, LoginActivity.class, LoginActivity.class,
				LoginActivity.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(browser).clickMenuItem(3 + i);
			assertEquals(screens[i].getName(), startedClass(awaitStarted(browser)));
		}
		// Any uid counts as logged in. Now item 8 opens QihooPay, 9 opens Charge, and 11 exits.
		GlobalVariable.getInstance().setUid("1");
		shadowOf(browser).clickMenuItem(8);
		assertEquals(QihooPayActivity.class.getName(), startedClass(awaitStarted(browser)));
		shadowOf(browser).clickMenuItem(9);
		assertEquals(ChargeActivity.class.getName(), startedClass(awaitStarted(browser)));
		shadowOf(browser).clickMenuItem(11);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void finishedPageShowsItsTitle() throws Exception {
		shadowOf(webView).pushEntryToHistory("http://wap.bookreader.example/");
		// Progress 100 hides the bar and shows the page title.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !browser.progressBar.isShown();
			}
		});
		assertEquals(String.valueOf(webView.getTitle()),
				((TextView) browser.findViewById(R.id.webviewtitle)).getText().toString());
	}
}
