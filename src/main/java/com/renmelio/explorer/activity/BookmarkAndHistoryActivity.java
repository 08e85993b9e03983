/*
 * Shows stored bookmarks and browsing history as two pages of a ViewPager, loaded through
 * CrashApplication.mDbUtils with duplicate URLs dropped from the in-memory lists. Outside manage
 * mode, tapping an entry returns it to the caller through setResult and finishes. In manage mode,
 * taps mark entries in needDeleteBookmark or needDeleteHistory, and the delete button removes the
 * marked entries from both the database and the list. On history rows the star means "bookmarked"
 * outside manage mode (recomputed by URL in setCheckHistory) and "marked for deletion" inside it,
 * so showManage and closeManage rewrite every history's checked flag. findViewById must run before
 * excuteLogic, which uses the list views it finds.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renmelio.explorer.adapter.MyPagerAdapter;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.BookMark;
import com.renmelio.explorer.vo.History;
import com.renmelio.tcss.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 书签界面
 * 
 */
public class BookmarkAndHistoryActivity extends BaseActivity {

	/**
	 * True only while the manage bar is shown; both item-click listeners and the star listener
	 * branch on it to choose between marking for deletion and returning or bookmarking.
	 */
	private boolean isManaged; // 是否管理模式
	private ViewPager viewPager; // 页卡内容
	private List<View> mListViews = new ArrayList<View>(); // Tab页面列表
	private View viewBookmark, viewHistory;// 各个页面
	private ListView listViewBookmark, listViewHistory; // 书签列表、历史记录
	private RadioButton rd_bookmark, rd_history; // 切换Tab
	private TextView tv_back, tv_manage, tv_delete, tv_clear; // 返回、管理、删除、清空
	private List<BookMark> bookmarks; // 书签
	private List<History> histories; // 历史记录
	private BaseAdapter bookmarkAdapter; // 书签Adapter
	private BaseAdapter historyAdapter; // 历史记录Adapter
	private LinearLayout ll_manage; // 管理布局
	private Animation translate_alpha_in_frombottom_anim;
	private Animation translate_alpha_out_tobottom_anim;
	/**
	 * 0 for the bookmark page and 1 for history, kept in step with the pager by onPageSelected; it
	 * decides which list delete and clear act on.
	 */
	private int currentIndex; // 当前所在页面

	// 保存需要删除的历史记录的position
	private Map<Integer, History> needDeleteHistory = new HashMap<Integer, History>();

	// 保存需要删除的书签
	private Map<Integer, BookMark> needDeleteBookmark = new HashMap<Integer, BookMark>();

	/**
	 * Handles the clicks registered in setListener: tab switches, back, the manage toggle,
	 * deleting marked entries and clearing a whole table.
	 */
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rd_bookmark:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rd_history:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_back:
			// When the manage bar is visible, back only leaves manage mode, so a second press is
			// needed to finish.
			if (ll_manage.getVisibility() == View.VISIBLE) {
				isManaged = false;
				closeManage();
			} else {
				finish();
			}
			break;
		case R.id.tv_manage:
			if (ll_manage.getVisibility() == View.GONE) {
				isManaged = true;
				showManage();
			} else {
				isManaged = false;
				closeManage();
			}
			break;
		case R.id.tv_delete:
			// Marked entries are deleted one at a time; a DbException on one is printed and the
			// loop goes on, and that entry stays in the list because remove comes after delete.
			if (currentIndex == 1) {// 删除历史记录
				if (histories != null && histories.size() > 0) {
					for (Iterator iterator = needDeleteHistory.entrySet().iterator(); iterator
							.hasNext();) {
						try {
							Map.Entry<Integer, History> entry = (Map.Entry<Integer, History>) iterator
									.next();
							History history = entry.getValue();
							CrashApplication.mDbUtils.delete(history);
							histories.remove(history);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					historyAdapter.notifyDataSetChanged();
				}
			} else {
				if (bookmarks != null && bookmarks.size() > 0) {
					for (Iterator iterator = needDeleteBookmark.entrySet()
							.iterator(); iterator.hasNext();) {
						try {
							Map.Entry<Integer, BookMark> entry = (Map.Entry<Integer, BookMark>) iterator
									.next();
							BookMark bookmark = entry.getValue();
							CrashApplication.mDbUtils.delete(bookmark);
							bookmarks.remove(bookmark);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					bookmarkAdapter.notifyDataSetChanged();

					// History stars are recomputed by URL after bookmarks go away, so a history
					// row whose bookmark was deleted loses its star.
					setCheckHistory();
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}

				}
			}
			break;
		case R.id.tv_clear:
			// The in-memory list is emptied before the table; the toast is shown even when
			// deleteAll throws, since the exception is only printed.
			if (currentIndex == 0) { // 清空书签
				if (bookmarks != null && bookmarks.size() > 0) {
					bookmarks.clear();
					bookmarkAdapter.notifyDataSetChanged();

					setCheckHistory();
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}

					try {
						CrashApplication.mDbUtils.deleteAll(BookMark.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					ToastUtil.showMessage(context, "书签已清空");
				}
			} else {
				if (histories != null && histories.size() > 0) {
					histories.clear();
					historyAdapter.notifyDataSetChanged();
					try {
						CrashApplication.mDbUtils.deleteAll(History.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					ToastUtil.showMessage(context, "历史记录已清空");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭管理视图
	 */
	private void closeManage() {
		// Loaded on first use and reused afterwards; showManage does the same for the opposite
		// animation.
		if (translate_alpha_out_tobottom_anim == null) {
			translate_alpha_out_tobottom_anim = AnimationUtils.loadAnimation(
					context, R.anim.translate_alpha_out_tobottom_anim);
		}
		ll_manage.startAnimation(translate_alpha_out_tobottom_anim);
		ll_manage.setVisibility(View.GONE);
		// Out of manage mode the history stars show bookmarks again, not delete marks.
		setCheckHistory();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示管理视图
	 */
	private void showManage() {
		if (translate_alpha_in_frombottom_anim == null) {
			translate_alpha_in_frombottom_anim = AnimationUtils.loadAnimation(
					context, R.anim.translate_alpha_in_frombottom_anim);
		}
		ll_manage.startAnimation(translate_alpha_in_frombottom_anim);
		ll_manage.setVisibility(View.VISIBLE);
		// In manage mode the history stars show only the delete marks.
		if (historyAdapter != null) {
			// histories is non-null here because historyAdapter is only created when histories is
			// non-empty. With rows 2 and 5 marked, only those two show a star, even if other rows
			// are bookmarked.
			for (History history : histories) {
				history.setChecked(needDeleteHistory.containsValue(history));
			}
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		rd_bookmark = (RadioButton) findViewById(R.id.rd_bookmark);
		rd_history = (RadioButton) findViewById(R.id.rd_history);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_manage = (TextView) findViewById(R.id.tv_manage);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		ll_manage = (LinearLayout) findViewById(R.id.ll_manage);

		// Both pages are inflated with no parent and handed to MyPagerAdapter; index 0 is
		// bookmarks and 1 is history, matching the setCurrentItem calls in onClickEvent and the
		// switch in onPageSelected.
		viewHistory = inflater.inflate(R.layout.layout_history, null);
		listViewHistory = (ListView) viewHistory.findViewById(R.id.listView);

		viewBookmark = inflater.inflate(R.layout.layout_bookmark, null);
		listViewBookmark = (ListView) viewBookmark.findViewById(R.id.listView);

		/**
		 * 初始化ViewPager
		 */
		mListViews.add(viewBookmark);
		mListViews.add(viewHistory);
		viewPager.setAdapter(new MyPagerAdapter(mListViews));
		viewPager.setCurrentItem(0);
		// Swiping keeps the radio buttons and currentIndex in step with the visible page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					currentIndex = 0;
					rd_bookmark.setChecked(true);
					break;
				case 1:
					currentIndex = 1;
					rd_history.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bookmark_and_history);
	}

	@Override
	protected void excuTask() {

	}

	/**
	 * 初始化ListView
	 */
	@Override
	protected void excuteLogic() {
		// Both tables are read ordered by id; the true flag asks Selector for descending order.
		currentIndex = 0;
		try {
			histories = CrashApplication.mDbUtils.findAll(Selector.from(
					History.class).orderBy("id", true));
			bookmarks = CrashApplication.mDbUtils.findAll(Selector.from(
					BookMark.class).orderBy("id", true));
			// 移除相同的history或bookmark
			removeSameItem();
			setCheckHistory();
			// With no history, listViewHistory gets no adapter and historyAdapter stays null,
			// which is why the other code checks it for null.
			if (histories != null && histories.size() > 0) {
				historyAdapter = new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = null;
						ViewHolder mViewHolder = null;
						// A recycled row is reused only if it is a LinearLayout; otherwise a fresh
						// row and ViewHolder are built.
						if (convertView == null
								|| !(convertView instanceof LinearLayout)) {
							v = inflater.inflate(R.layout.listview_item_history,
									null);
							mViewHolder = new ViewHolder();
							mViewHolder.tv_title = (TextView) v
									.findViewById(R.id.tv_title);
							mViewHolder.tv_url = (TextView) v
									.findViewById(R.id.tv_url);
							mViewHolder.cb_star = (CheckBox) v
									.findViewById(R.id.cb_star);
							v.setTag(mViewHolder);
						} else {
							v = convertView;
							mViewHolder = (ViewHolder) v.getTag();
						}
						History history = histories.get(position);
						mViewHolder.tv_title.setText(history.getTitle());
						mViewHolder.cb_star.setChecked(history.isChecked());
						mViewHolder.tv_url.setText(history.getUrl());
						// The row index is stored on the checkbox so HistoryCheckOnClickListener
						// can read it. A new listener is set on each bind because a recycled row
						// now shows a different History.
						mViewHolder.cb_star.setTag(position);

						// 设置点击收藏事件
						mViewHolder.cb_star
								.setOnClickListener(new HistoryCheckOnClickListener(
										history, v));
						return v;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return histories.get(position);
					}

					@Override
					public int getCount() {
						return histories.size();
					}
				};
				listViewHistory.setAdapter(historyAdapter);
				listViewHistory.setOnItemClickListener(HistoryItemClickListener);

			}

			listViewBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// In manage mode the row's current checkbox state decides the direction:
					// unchecked adds the position to needDeleteBookmark, checked removes it.
					if (isManaged) {
						CheckBox cb_star = (CheckBox) arg1
								.findViewById(R.id.cb_star);
						BookMark bookmark = bookmarks.get(position);

						if (!cb_star.isChecked()) {
							needDeleteBookmark.put(position, bookmark);
							bookmark.setChecked(true);
							cb_star.setChecked(true);
						} else {
							bookmark.setChecked(false);
							needDeleteBookmark.remove(position);
							cb_star.setChecked(false);
						}
					} else {
						Intent intent = new Intent();
						// The chosen bookmark goes back to the caller as an extra under
						// RESULT_BOOKMARK.
						intent.putExtra("bookmark", bookmarks.get(position));
						setResult(Constant.RESULT_BOOKMARK, intent);
						finish();
					}
				}
			});

			// A null result becomes an empty list, so the adapter and the later bookmarks.add in
			// the star listener can work with it.
			if (bookmarks == null) {
				bookmarks = new ArrayList<BookMark>();
			}
			bookmarkAdapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = null;
					ViewHolder mViewHolder = null;
					if (convertView == null
							|| !(convertView instanceof LinearLayout)) {
						v = inflater.inflate(R.layout.listview_item_history,
								null);
						mViewHolder = new ViewHolder();
						mViewHolder.tv_title = (TextView) v
								.findViewById(R.id.tv_title);
						mViewHolder.tv_url = (TextView) v
								.findViewById(R.id.tv_url);
						mViewHolder.cb_star = (CheckBox) v
								.findViewById(R.id.cb_star);
						// Bookmark stars only show state; since they are not clickable, taps reach
						// the row's item-click listener.
						mViewHolder.cb_star.setClickable(false);
						v.setTag(mViewHolder);
					} else {
						v = convertView;
						mViewHolder = (ViewHolder) v.getTag();
					}
					BookMark bookmark = bookmarks.get(position);
					mViewHolder.tv_title.setText(bookmark.getTitle());
					mViewHolder.cb_star.setChecked(bookmark.isChecked());
					mViewHolder.tv_url.setText(bookmark.getUrl());
					return v;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return bookmarks.get(position);
				}

				@Override
				public int getCount() {
					return bookmarks.size();
				}
			};
			listViewBookmark.setAdapter(bookmarkAdapter);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes the four title and manage buttons and both tabs to onClickEvent.
	 */
	@Override
	protected void setListener() {
		tv_back.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		tv_manage.setOnClickListener(this);

		rd_bookmark.setOnClickListener(this);
		rd_history.setOnClickListener(this);
		// Starts with the bookmark tab checked, to match page 0 set in findViewById.
		rd_bookmark.setChecked(true);
	}

	/**
	 * 点击历史纪录处理
	 */
	private AdapterView.OnItemClickListener HistoryItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (isManaged) {
				CheckBox cb_star = (CheckBox) arg1.findViewById(R.id.cb_star);
				History history = histories.get(position);
				// Here the mark is decided by the map key rather than the checkbox.
				// HistoryCheckOnClickListener relies on this, since it resets the box before
				// delegating.
				if (!needDeleteHistory.containsKey(position)) {
					needDeleteHistory.put(position, history);
					history.setChecked(true);
					cb_star.setChecked(true);
				} else {
					history.setChecked(false);
					needDeleteHistory.remove(position);
					cb_star.setChecked(false);
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("history", histories.get(position));
				setResult(Constant.RESULT_HISTORY, intent);
				finish();
			}
		}
	};

	/**
	 * 设置历史记录是否已经收藏标志
	 */
	private void setCheckHistory() {
		// For each history, a bookmark with an equal URL sets the flag; otherwise it is cleared
		// after the last bookmark misses. For example, histories [a, b] with bookmarks [b] give
		// a=false and b=true. With no bookmarks every flag is cleared; with no histories nothing
		// happens.
		if (histories != null && histories.size() != 0) {
			if (bookmarks != null && bookmarks.size() != 0) {
				for (int i = 0; i < histories.size(); i++) {
					for (int j = 0; j < bookmarks.size(); j++) {
						if (histories.get(i).getUrl()
								.equals(bookmarks.get(j).getUrl())) {
							histories.get(i).setChecked(true);
							break;
						}
						if (j == bookmarks.size() - 1) {
							histories.get(i).setChecked(false);
						}
					}
				}
			} else {
				for (int i = 0; i < histories.size(); i++) {
					histories.get(i).setChecked(false);
				}
			}
		}
	}

	/**
	 * Star listener bound to one row's History and row view; it either forwards to the manage-mode
	 * toggle or adds or removes a bookmark for that history's URL.
	 */
	private class HistoryCheckOnClickListener implements View.OnClickListener {
		private History history;
		private View parent;

		public HistoryCheckOnClickListener(History his, View parent) {
			history = his;
			this.parent = parent;
		}

		@Override
		public void onClick(View buttonView) {
			// Reads the row index stored on the tag in getView.
			int position = Integer.parseInt(buttonView.getTag().toString());
			boolean isChecked = ((CheckBox) buttonView).isChecked();
			if (isManaged) {
				// The click has already toggled the box. It is flipped back so that onItemClick
				// alone toggles the delete mark, exactly once.
				if (isChecked) {
					((CheckBox) buttonView).setChecked(false);
				} else {
					((CheckBox) buttonView).setChecked(true);
				}
				// The row view is passed so onItemClick finds cb_star in it; the AdapterView
				// argument is null because onItemClick never reads it.
				HistoryItemClickListener.onItemClick(null, parent, position, 0);
			} else {
				// Outside manage mode the box state after the click decides the action: checked
				// copies timestamp, URL and title into a new bookmark, unchecked removes the
				// bookmark with this URL.
				if (!isManaged && CrashApplication.mDbUtils != null) {
					if (isChecked) {// 添加书签
						BookMark bookmark = new BookMark();
						bookmark.setTimestamp(history.getTimestamp());
						bookmark.setUrl(history.getUrl());
						bookmark.setTitle(history.getTitle());
						try {
							histories.get(position).setChecked(true);
							// saveBindingId writes the generated id back onto the bookmark, so a
							// later delete of this in-memory object can find its row.
							CrashApplication.mDbUtils.saveBindingId(bookmark);
							bookmarks.add(bookmark);
							bookmarkAdapter.notifyDataSetChanged();
							ToastUtil.showMessage(context, "添加书签成功！");
						} catch (DbException e) {
							e.printStackTrace();
							// On failure the flag and the box are both reset, so the row does not
							// show a bookmark that was not saved.
							histories.get(position).setChecked(false);
							((CheckBox) buttonView).setChecked(false);
						}
					} else { // 删除书签
						histories.get(position).setChecked(false);
						try {
							// The bookmark is found by URL because a History holds no link to its
							// BookMark; if none matches, only the list refresh and toast happen.
							BookMark bt = getBookMarkFromList(history.getUrl());
							if (bt != null) {
								CrashApplication.mDbUtils.delete(bt);
								removeBookmarkItem(bt);
							}
							ToastUtil.showMessage(context, "删除书签成功！");
							bookmarkAdapter.notifyDataSetChanged();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private TextView tv_title, tv_url;
		private CheckBox cb_star;
	}

	/**
	 * 移除重复的历史记录和书签
	 */
	private void removeSameItem() {
		// Keeps the first occurrence of each URL. After a removal, i steps back so the element
		// shifted into slot i is checked too: [a, b, a, c] loses the second a at i=2, and c is
		// checked next at i=2.
		if (bookmarks != null && bookmarks.size() > 1) {
			for (int i = 0; i < bookmarks.size(); i++) {
				for (int j = 0; j < i; j++) {
					if (bookmarks.get(i).getUrl()
							.equals(bookmarks.get(j).getUrl())) {
						bookmarks.remove(i);
						i--;
						break;
					}
				}
			}
		}

		if (histories != null && histories.size() > 1) {
			for (int i = 0; i < histories.size(); i++) {
				for (int j = 0; j < i; j++) {
					if (histories.get(i).getUrl()
							.equals(histories.get(j).getUrl())) {
						histories.remove(i);
						i--;
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns the first bookmark whose URL equals url, or null if none does.
	 */
	private BookMark getBookMarkFromList(String url) {
		BookMark bt = null;
		for (BookMark book : bookmarks) {
			if (book.getUrl().equals(url)) {
				bt = book;
				break;
			}
		}
		return bt;
	}

	/**
	 * Matches by URL rather than identity, so any BookMark carrying the same URL removes the first
	 * listed entry.
	 */
	private void removeBookmarkItem(BookMark book) {
		for (int i = 0; i < bookmarks.size(); i++) {
			BookMark b = bookmarks.get(i);
			if (book.getUrl().equals(b.getUrl())) {
				bookmarks.remove(i);
				break;
			}
		}
	}

}
