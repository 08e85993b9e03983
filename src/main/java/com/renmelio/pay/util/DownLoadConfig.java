package com.renmelio.pay.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the SDK's config XML to the cache file that config.Common reads.
 */
public class DownLoadConfig {
	public static boolean downloadToCache(String url) {
		String xml = HttpUtil.myhttpget(url);
		// A failed request or an empty body answers false and leaves the earlier cache file as it
		// was.
		if (NetUtils.isNetNull(xml)) {
			return false;
		}
		PayApplication app = PayApplication.getInstance();
		try {
			// Without append, this replaces the whole earlier file.
			FileOutputStream out = new FileOutputStream(new File(app.getContext().getCacheDir(), app.cacheName));
			out.write(xml.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
