package com.renmelio.pay.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetThread {

	public void executeGet(String url, Map<String, String> map, AsyncNet.NetCallback callback) {
		// A null map is replaced, and the caller's map is changed because the channel entry is
		// always added.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put("channel", Logcat.getChannel(PayApplication.getInstance().getContext()));
		String param = "";
		// The size is always at least 1 after the put, so the question mark is always appended.
		if (map.size() > 0) {
			param = "?";
		}
		Set<String> key = map.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String k = it.next();
			String v = map.get(k);
			// Keys and values are URL-encoded as UTF-8 and joined in HashMap order.
			param += encode(k) + "=" + encode(v);
			if (it.hasNext()) {
				param += "&";
			}
		}
		url += param;
		AsyncNet.AsyncNetGet async = new AsyncNet.AsyncNetGet(url, map, callback);
		// Runs asynchronously, and the callback receives the result on the UI thread.
		async.execute(map);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public String get(String url, Map<String, String> map) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put("channel", Logcat.getChannel(PayApplication.getInstance().getContext()));
		String param = "";
		if (map.size() > 0) {
			param = "?";
		}
		Set<String> key = map.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String k = it.next();
			String v = map.get(k);
			param += encode(k) + "=" + encode(v);
			if (it.hasNext()) {
				param += "&";
			}
		}
		url += param;
		String res = null;
		int times = 2;
		// Blocking version with the same rules; it makes at most two attempts and must not be
		// called on the main thread.
		while (times-- > 0) {
			res = HttpUtil.myhttpget(url);
			if (!TextUtils.isEmpty(res)) {
				break;
			}
		}
		return res;
	}
}
