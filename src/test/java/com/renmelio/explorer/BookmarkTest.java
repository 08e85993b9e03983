package com.renmelio.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.renmelio.explorer.activity.BookmarkAndHistoryActivity;
import com.renmelio.explorer.activity.CrashApplication;
import com.renmelio.explorer.activity.WebViewActivity;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.vo.BookMark;
import com.renmelio.explorer.vo.History;
import com.renmelio.tcss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends TestSupport {
	private static final String A = "http://wap.bookreader.example/a";
	private static final String B = "http://wap.bookreader.example/b";
	private static final String C = "http://wap.bookreader.example/c";

	/**
	 * Works for either row type. saveBindingId writes the new id back into the row.
	 */
	private static void save(Object row, String title, String url) throws Exception {
		if (row instanceof BookMark) {
			((BookMark) row).setTitle(title);
			((BookMark) row).setUrl(url);
		} else {
			((History) row).setTitle(title);
			((History) row).setUrl(url);
		}
		CrashApplication.mDbUtils.saveBindingId(row);
	}

	/** The list of the screen's page whose rows are of that type. */
	private static ListView list(BookmarkAndHistoryActivity screen, Class<?> type) {
		// A page is recognised by the type of its first row, so an empty page is never found and
		// null is answered.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = (ListView) pager.getChildAt(i);
			ListAdapter adapter = lv.getAdapter();
			if (adapter != null && adapter.getCount() > 0 && type.isInstance(adapter.getItem(0))) {
				return lv;
			}
		}
		return null;
	}

	private static String[] urls(ListView lv) {
		String[] urls = new String[lv.getAdapter().getCount()];
		for (int i = 0; i < urls.length; i++) {
			Object row = lv.getAdapter().getItem(i);
			urls[i] = row instanceof BookMark ? ((BookMark) row).getUrl() : ((History) row).getUrl();
		}
		return urls;
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh view each time, so it reflects the adapter's current state.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static boolean star(ListView lv, int position) {
		return ((CheckBox) row(lv, position).findViewById(R.id.cb_star)).isChecked();
	}

	private static void tap(ListView lv, int position) {
		// The position also serves as the row id.
		lv.performItemClick(row(lv, position), position, position);
	}

	private BookmarkAndHistoryActivity openWith() throws Exception {
		// History holds A, B, then A again; bookmarks hold B and C. Only B is in both.
		save(new History(), "a", A);
		save(new History(), "b", B);
		save(new History(), "a again", A);
		save(new BookMark(), "b", B);
		save(new BookMark(), "c", C);
		return Robolectric.buildActivity(BookmarkAndHistoryActivity.class).setup().get();
	}

	@Test
	public void pageTitleIsKeptAsHistory() throws Exception {
		WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView webView = (WebView) ((ViewGroup) browser.findViewById(R.id.webView)).getChildAt(0);
		long before = System.currentTimeMillis();
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "首页");
		List<History> rows = CrashApplication.mDbUtils.findAll(Selector.from(History.class));
		assertEquals(1, rows.size());
		assertEquals(WebViewActivity.HOME_PAGE, rows.get(0).getUrl());
		assertTrue(Long.parseLong(rows.get(0).getTimestamp()) >= before);
	}

	@Test
	public void listsNewestFirstEachUrlOnceWithStarsForBookmarkedHistory() throws Exception {
		BookmarkAndHistoryActivity screen = openWith();
		ListView history = list(screen, History.class);
		// A is listed once even though it was saved twice, and the newest rows come first.
		assertEquals("[" + A + ", " + B + "]", java.util.Arrays.toString(urls(history)));
		assertEquals("[" + C + ", " + B + "]", java.util.Arrays.toString(urls(list(screen, BookMark.class))));
		assertFalse(star(history, 0));
		// The B history row is starred because B is bookmarked.
		assertTrue(star(history, 1));
	}

	@Test
	public void starringHistoryAddsAndRemovesTheBookmark() throws Exception {
		BookmarkAndHistoryActivity screen = openWith();
		ListView history = list(screen, History.class);
		// Starring A adds a bookmark, going from 2 to 3.
		row(history, 0).findViewById(R.id.cb_star).performClick();
		awaitToast("添加书签成功！");
		assertEquals(3, CrashApplication.mDbUtils.findAll(Selector.from(BookMark.class)).size());
		// Unstarring B removes B's bookmark, going from 3 to 2.
		row(history, 1).findViewById(R.id.cb_star).performClick();
		awaitToast("删除书签成功！");
		List<BookMark> left = CrashApplication.mDbUtils.findAll(Selector.from(BookMark.class));
		assertEquals(2, left.size());
		for (BookMark b : left) {
			assertFalse(B.equals(b.getUrl()));
		}
	}

	@Test
	public void tappingARowHandsItBack() throws Exception {
		BookmarkAndHistoryActivity screen = openWith();
		tap(list(screen, BookMark.class), 0);
		assertEquals(Constant.RESULT_BOOKMARK, shadowOf(screen).getResultCode());
		assertEquals(C, ((BookMark) shadowOf(screen).getResultIntent().getSerializableExtra("bookmark")).getUrl());
		// A fresh screen is needed, because the first one already handed back a result.
		screen = Robolectric.buildActivity(BookmarkAndHistoryActivity.class).setup().get();
		tap(list(screen, History.class), 1);
		assertEquals(Constant.RESULT_HISTORY, shadowOf(screen).getResultCode());
		assertEquals(B, ((History) shadowOf(screen).getResultIntent().getSerializableExtra("history")).getUrl());
	}

	@Test
	public void manageModeDeletesMarkedRowsAndClearsTheTab() throws Exception {
		BookmarkAndHistoryActivity screen = openWith();
		ListView bookmarks = list(screen, BookMark.class);
		ListView history = list(screen, History.class);
		click(screen, R.id.tv_manage);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_manage).getVisibility());
		// In manage mode a tap marks the row, here B, instead of handing it back.
		tap(bookmarks, 1);
		click(screen, R.id.tv_delete);
		assertEquals("[" + C + "]", java.util.Arrays.toString(urls(bookmarks)));
		assertEquals(1, CrashApplication.mDbUtils.findAll(Selector.from(BookMark.class)).size());
		// B's history star goes out once its bookmark is deleted.
		assertFalse(star(history, 1));

		click(screen, R.id.tv_clear);
		awaitToast("书签已清空");
		// The test expects findAll to answer null, not an empty list, when the table is empty.
		assertNull(CrashApplication.mDbUtils.findAll(Selector.from(BookMark.class)));
		((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
		tap(history, 0);
		// Delete and clear act on the current page, which is now history.
		click(screen, R.id.tv_delete);
		assertEquals("[" + B + "]", java.util.Arrays.toString(urls(history)));
		// The list drops A, yet two rows remain in the table, so only one of the two A rows was
		// deleted.
		assertEquals(2, CrashApplication.mDbUtils.findAll(Selector.from(History.class)).size());
		click(screen, R.id.tv_clear);
		awaitToast("历史记录已清空");
		assertNull(CrashApplication.mDbUtils.findAll(Selector.from(History.class)));
	}

	@Test
	public void manageModeMarksHistoryApartFromItsStars() throws Exception {
		BookmarkAndHistoryActivity screen = openWith();
		ListView history = list(screen, History.class);
		click(screen, R.id.tv_manage);
		// Delete with nothing marked is harmless here.
		click(screen, R.id.tv_delete);
		tap(history, 0);
		tap(history, 1);
		// Leaving manage mode shows the stars again, unchanged by the marks: A is off and B is on.
		click(screen, R.id.tv_manage);
		assertFalse(star(history, 0));
		assertTrue(star(history, 1));
		click(screen, R.id.tv_manage);
		((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Both marks survived leaving and re-entering manage mode, so both rows go.
		click(screen, R.id.tv_delete);
		assertEquals(0, urls(history).length);
	}

	@Test
	public void versionUpgradeDropsTheRows() throws Exception {
		save(new History(), "a", A);
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
		// A stored version other than the app's 1, followed by a restart, drops the rows and sets
		// the version back to 1.
		db.setVersion(2);
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(CrashApplication.mDbUtils.findAll(Selector.from(History.class)));
		assertEquals(1, db.getVersion());
	}

	@Test
	public void replacementSetsIdsOrdersDeletesById() throws Exception {
		// A separate database checks these rules: an empty table gives null, ids run
		// consecutively, orderBy("id", true) sorts descending, and delete works by id.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), null, "rules.db", 1, null);
		assertNull(db.findAll(Selector.from(History.class)));
		History first = new History();
		History second = new History();
		first.setUrl(A);
		db.saveBindingId(first);
		db.saveBindingId(second);
		assertEquals(first.getId() + 1, second.getId());
		List<History> rows = db.findAll(Selector.from(History.class).orderBy("id", true));
		assertEquals(second.getId(), rows.get(0).getId());
		assertEquals(A, rows.get(1).getUrl());
		db.delete(first);
		rows = db.findAll(Selector.from(History.class));
		assertEquals(1, rows.size());
		assertEquals(second.getId(), rows.get(0).getId());
	}
}
