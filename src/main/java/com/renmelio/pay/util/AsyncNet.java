package com.renmelio.pay.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Map;

/**
 * Wraps a single GET request in an AsyncTask and passes the text result back on the UI thread.
 */
public class AsyncNet {

	public interface NetCallback {
		void onResult(String result);
	}

	/**
	 * Get 访问网络
	 * 
	 */
	public static class AsyncNetGet extends AsyncTask<Map<String, String>, NetCallback, String> {

		private String url;
		private Map<String, String> map;
		private NetCallback callback;

		public AsyncNetGet(String url, Map<String, String> map, NetCallback callback) {
			this.callback = callback;
			this.url = url;
			this.map = map;
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			// Tries at most twice and stops at the first non-empty response; if both attempts come
			// back empty, null or the empty result is handed on.
			String res = null;
			int times = 2;
			while (times-- > 0) {
				res = HttpUtil.myhttpget(url);
				if (!TextUtils.isEmpty(res)) {
					break;
				}
			}
			return res;
		}

		@Override
		protected void onProgressUpdate(NetCallback... values) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// The callback must not be null, because it is called without a check.
			callback.onResult(result);
		}
	}
}
