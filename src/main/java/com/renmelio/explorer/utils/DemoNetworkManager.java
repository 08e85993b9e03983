package com.renmelio.explorer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP for the pay app's download check: a form POST that answers the body, and a download
 * to a file.
 */
public class DemoNetworkManager {
	public DemoNetworkManager(Context context) {
	}

	public String sendAndWaitResponse(Map<String, String> values, String url) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Keys and values are URL-encoded as UTF-8; a null value is sent as the text "null".
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds to connect and eight to read.
		con.setConnectTimeout(10000);
		con.setReadTimeout(8000);
		// Writing a body makes HttpURLConnection send a POST.
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return HttpUtil.inputStreamToString(con.getInputStream());
	}

	/**
	 * True when the whole body was saved to the file.
	 */
	public boolean urlDownloadToFile(Context context, String url, String file) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		// Any status but 200 returns false before the file is opened.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return false;
		}
		InputStream in = con.getInputStream();
		OutputStream out = new FileOutputStream(new File(file));
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
		return true;
	}
}
