/*
 * Passes page events from the WebView to the app: each received title is saved as a history row,
 * and loading progress drives the activity's progress bar.
 */
package com.renmelio.explorer.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renmelio.explorer.activity.CrashApplication;
import com.renmelio.explorer.activity.WebViewActivity;
import com.renmelio.explorer.vo.History;
import com.lidroid.xutils.exception.DbException;

public class RenmelioChromeClient extends WebChromeClient {

	private WebViewActivity activity;

	public RenmelioChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (CrashApplication.mDbUtils != null) {
			try {
				History history = new History();
				// The timestamp is stored as a string of epoch milliseconds, and the URL and title
				// are read from the view rather than from the title argument.
				history.setTimestamp(System.currentTimeMillis() + "");
				history.setUrl(view.getUrl());
				history.setTitle(view.getTitle());
				CrashApplication.mDbUtils.saveBindingId(history);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			// The Handler binds to the calling thread's looper. 300 ms after progress reaches 100
			// it hides the bar and calls loadok, and each time progress hits 100 another such
			// message is posted.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					activity.progressBar.setVisibility(View.GONE);
					activity.loadok();
				}
			}.sendEmptyMessageDelayed(0, 300);
		}
		super.onProgressChanged(view, newProgress);
	}
}
