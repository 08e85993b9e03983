package com.renmelio.pay.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The pay SDK's HTTP: each call answers the body of a 200 reply, or null.
 */
public class HttpUtil {

	public static String myhttpget(String url) {
		try {
			// execute already turns I/O errors into null. A URL that cannot be parsed throws
			// IllegalArgumentException from HttpGet, and this catch turns that into null too.
			return execute(new HttpGet(url));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String post(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// Encoding the form as UTF-8 can throw UnsupportedEncodingException, which is an
			// IOException.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String execute(HttpUriRequest request) {
		DefaultHttpClient client = new DefaultHttpClient();
		// Connecting and each read wait are capped at 10,000 ms. These calls block, so they must
		// not run on the main thread.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		try {
			HttpResponse response = client.execute(request);
			// Any status other than 200 gives null, including other 2xx codes.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// A new client is made for every call. Shutting it down in finally frees its
			// connection on every path, including the early null.
			client.getConnectionManager().shutdown();
		}
	}
}
