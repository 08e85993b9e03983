/*
 * Checks connectivity, probes a URL's content length and runs HTTP requests described by a
 * RequestVo. The three request methods share one path: resolve the URL and timeouts, send, peek at
 * the first two body bytes to choose plain or gzip decoding, read everything through uncompress,
 * decode it as a string, then hand it to vo.jsonParser or return the raw string. post and get
 * return null for a non-200 status, and each of the three returns null after an I/O failure
 * instead of throwing.
 */
package com.renmelio.explorer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.renmelio.explorer.vo.RequestVo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class NetUtil {
	private final String TAG = "NetUtil";
	/**
	 * Return codes of getAPNType, which gives -1 for no active network or any other network type.
	 */
	private static final int CMWAP = 2;
	private static final int CMNET = 3;
	private static final int WIFI = 1;

	public BasicHeader headers[] = new BasicHeader[7];

	/**
	 * @param cur
	 *            url地址
	 * @return 返回文件大小
	 */
	public static int getFileSize(String cur) {
		// Stays -1 unless the server answers 200; even then getContentLength reports -1 when the
		// response carries no length header.
		int fsize = -1;
		HttpURLConnection con = null;
		try {
			URL url = new URL(cur);
			con = (HttpURLConnection) url.openConnection();
			// Only connecting is limited here, to 5 seconds; no read timeout is set.
			con.setConnectTimeout(5000);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.connect();
			int res = con.getResponseCode();
			if (HttpURLConnection.HTTP_OK == res) {
				fsize = con.getContentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				// Disconnecting in finally frees the connection on success and failure alike.
				con.disconnect();
			}
		}
		return fsize;
	}

	public static boolean isAvailabe(Context context) {
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conManager != null) {
				NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
				// True only when an active network exists, reports itself connected and is in the
				// CONNECTED state; any exception is logged and treated as offline.
				if (networkinfo != null && networkinfo.isConnected()) {
					if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo = con.getActiveNetworkInfo();
		// Uses isAvailable rather than isConnected, so a network that is available but not yet
		// connected still counts, unlike in isAvailabe.
		if (workinfo == null || !workinfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	public static Object post(RequestVo vo) {
		DefaultHttpClient client = new DefaultHttpClient();

		String url = vo.requestUrl;

		HttpPost request = new HttpPost(url);

		HttpParams httpParameters = new BasicHttpParams();
		// 10 s to connect and 8 s between reads, the same values get and getByUrlConnection use as
		// defaults.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		// Requests gzip, but the body is still checked below because the server may answer
		// uncompressed.
		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("User-Agent", Constant.getUserAgent(vo.context));
		request.setParams(httpParameters);
		HttpResponse response;
		try {
			// Without a map the POST is sent with no body.
			if (vo.requestDataMap != null) {
				Map<String, String> mapParams = vo.requestDataMap;

				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair pair;
				Set<Entry<String, String>> set = mapParams.entrySet();
				for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
					nameValuePairs.add(pair);
				}

				// Each map entry becomes one name=value pair, URL-encoded as UTF-8 form data in
				// the map's iteration order.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				request.setEntity(entity);
			}

			response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 returns null, and the finally block still shuts the client
			// down.
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			String jsonStr = "";
			if (entity != null) {
				InputStream is = entity.getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				// mark(2) lets reset rewind after the peek, so the stream read afterwards starts
				// again at byte 0, where GZIPInputStream needs to find its header.
				bis.mark(2);
				// 取前两个字节
				byte[] header = new byte[2];
				// On an empty body read returns -1 and header stays zero, so the plain branch is
				// taken and the result is an empty string.
				int result = bis.read(header);
				// reset输入流到开始位置
				bis.reset();
				// 判断是否是GZIP格式
				int headerData = getShort(header);
				// Gzip 流 的前两个字节是 0x1f8b
				if (result != -1 && headerData == 0x1f8b) {
					is = new GZIPInputStream(bis);
				} else {
					is = bis;
				}

				byte[] uncompress = uncompress(is);
				// Decoded with the platform default charset, not the UTF-8 used for the request
				// body.
				jsonStr = new String(uncompress);
			} else {
				jsonStr = EntityUtils.toString(entity, "utf-8");
			}
			Object obj = null;
			// A JSONException from the parser is dropped and obj stays null, so the caller sees
			// the same null for a parse failure as for an I/O failure.
			try {
				if (vo.jsonParser != null) {
					obj = vo.jsonParser.parseJSON(jsonStr);
				} else {
					obj = jsonStr;
				}
			} catch (JSONException e) {
			}
			return obj;

		} catch (ClientProtocolException e) {
			Logcat.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(),
					e);
		} catch (IOException e) {
			Logcat.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(),
					e);
		} finally {
			// Every path, success or failure, releases the client's connections.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	private static int getShort(byte[] data) {
		// Joins two bytes into a 16-bit value: 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b; masking
		// the second byte keeps its sign, -117 as a Java byte, from filling the high bits.
		return (data[0] << 8) | data[1] & 0xFF;
	}

	private static String inStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	/**
	 * 解压缩
	 * 
	 * @param in
	 *            输入流
	 * @return 读取到的全部字节
	 * @throws IOException
	 */
	private synchronized static byte[] uncompress(InputStream in)
			throws IOException {

		// Synchronized on the class, so concurrent requests read their bodies here one at a time;
		// whether or not the stream is gzip, every byte up to -1 is collected in 4096-byte chunks.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] by = new byte[4096];
		int len = 0;
		// An EOFException, such as GZIPInputStream throws on truncated data, ends reading and
		// keeps the bytes already collected; other IOExceptions reach the caller.
		try {
			while ((len = in.read(by)) != -1) {
				out.write(by, 0, len);
			}
		} catch (EOFException e) {
			in.close();
		} finally {
			in.close();
			in.close();
			out.close();
		}
		return out.toByteArray();
	}

	/**
	 * httpClient访问
	 * 
	 * @param vo
	 *            对象
	 * @param requestParam
	 *            get请求参数
	 * @param connTimeOut
	 *            连接超时时间
	 * @param soTimeOut
	 *            socket超时时间
	 * @return object
	 */
	public static Object get(RequestVo vo, String requestParam, int connTimeOut, int soTimeOut) {
		// With a vo, the base is vo.requestUrl or, when that is null, the adcontrolurl entry of
		// the config preferences; a non-blank requestParam follows a ?, so base and x=1 give
		// base?x=1, and without a vo requestParam is the whole URL.
		String url = "";
		if (vo != null) {
			if (vo.requestUrl != null) {
				url = vo.requestUrl;
			} else {
				url = vo.context.getSharedPreferences("config",
						Context.MODE_PRIVATE).getString("adcontrolurl", "");
			}
			if (requestParam != null && !"".equals(requestParam.trim())) {
				url = url + "?" + requestParam;
			}
		} else {
			url = requestParam;
		}
		DefaultHttpClient client = new DefaultHttpClient();
		// -1 selects the 10 s connect and 8 s socket defaults; any other value, 0 included, goes
		// to HttpClient as is.
		if (connTimeOut != -1) {
			client.getParams().setParameter("http.connection.timeout", connTimeOut);
		} else {
			client.getParams().setParameter("http.connection.timeout", 10000);
		}
		if (soTimeOut != -1) {
			client.getParams().setParameter("http.socket.timeout", soTimeOut);
		} else {
			client.getParams().setParameter("http.socket.timeout", 8000);
		}
		HttpGet getMethod = new HttpGet(url);
		Logger.i("url", url);
		getMethod.addHeader("Accept-Encoding", "gzip");
		HttpResponse response;
		try {
			response = client.execute(getMethod);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			String jsonStr = "";
			if (entity != null) {
				InputStream is = entity.getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				bis.mark(2);
				// 取前两个字节
				byte[] header = new byte[2];
				int result = bis.read(header);
				// reset输入流到开始位置
				bis.reset();
				// 判断是否是GZIP格式
				int headerData = getShort(header);
				// Gzip 流 的前两个字节是 0x1f8b
				if (result != -1 && headerData == 0x1f8b) {
					is = new GZIPInputStream(bis);
				} else {
					is = bis;
				}

				byte[] uncompress = uncompress(is);
				jsonStr = new String(uncompress);
			} else {
				jsonStr = EntityUtils.toString(entity, "utf-8");
			}
			Object obj = null;
			try {
				// With no vo or no parser the raw string is returned.
				if (vo != null && vo.jsonParser != null) {
					obj = vo.jsonParser.parseJSON(jsonStr);
				} else {
					obj = jsonStr;
				}
			} catch (JSONException e) {
			}
			return obj;
		} catch (ClientProtocolException e) {
			Logcat.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(),
					e);
		} catch (IOException e) {
			Logcat.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(),
					e);
		} finally {
			// Every path, success or failure, releases the client's connections.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * URLConnection访问
	 * 
	 * @param vo
	 *            对象
	 * @param requestParam
	 *            get请求参数
	 * @param connTimeOut
	 *            连接超时时间
	 * @param soTimeOut
	 *            socket超时时间
	 * @return object
	 */
	public static Object getByUrlConnection(RequestVo vo, String requestParam,
											int connTimeOut, int soTimeOut) {
		String url = "";
		if (vo != null) {
			if (vo.requestUrl != null) {
				url = vo.requestUrl;
			} else {
				url = vo.context.getSharedPreferences("config",
						Context.MODE_PRIVATE).getString("adcontrolurl", "");
			}
			if (requestParam != null && !"".equals(requestParam.trim())) {
				url = url + "?" + requestParam;
			}
		} else {
			url = requestParam;
		}

		// The response cache is installed only when a vo supplies a context.
		if (vo != null) {
			enableHttpResponseCache(vo.context);
		}
		
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection con = (HttpURLConnection) httpUrl
					.openConnection();
			// -1 selects the same defaults as get.
			con.setConnectTimeout(connTimeOut != -1 ? connTimeOut : 10000);
			con.setReadTimeout(soTimeOut != -1 ? soTimeOut : 8000);
			con.connect();
			// The status is only logged; for an error status getInputStream throws an IOException,
			// which lands in the catch below and yields null.
			int responseCode = con.getResponseCode();
			Logger.i("httpurlconnection", responseCode+"");
			
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bis.mark(2);
			// 取前两个字节
			byte[] header = new byte[2];
			int result = bis.read(header);
			// reset输入流到开始位置
			bis.reset();
			// 判断是否是GZIP格式
			int headerData = getShort(header);
			// Gzip 流 的前两个字节是 0x1f8b
			if (result != -1 && headerData == 0x1f8b) {
				is = new GZIPInputStream(bis);
			} else {
				is = bis;
			}

			byte[] uncompress = uncompress(is);
			String jsonStr = new String(uncompress);
			Object obj = null;
			try {
				if (vo != null && vo.jsonParser != null) {
					obj = vo.jsonParser.parseJSON(jsonStr);
				} else {
					obj = jsonStr;
				}
			} catch (JSONException e) {
			}
			return obj;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static int getAPNType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		System.out.println("networkInfo.getExtraInfo() is "
				+ networkInfo.getExtraInfo());
		// Example: a mobile network whose extra info is cmnet in any letter case gives 3, Wi-Fi
		// gives 1, and any other type gives -1.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// Any name other than "cmnet", or none, counts as CMWAP.
			if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;

	}
	
	/*
	 * Enables HTTP response caching.
	 */
	private static void enableHttpResponseCache(Context context) {
	    long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	 
	    try {
	        // Responses are cached in a folder named http inside the app cache directory.
	        File httpCacheDir = new File(context.getCacheDir(), "http");
	 
	        // Calling through reflection avoids linking HttpResponseCache at compile time; if the
	        // class or call is unavailable, the exception is swallowed and requests run without a
	        // cache.
	        Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class).invoke(null, httpCacheDir, httpCacheSize);
	    } catch (Exception httpResponseCacheNotAvailable) {
	    }
	}
}
