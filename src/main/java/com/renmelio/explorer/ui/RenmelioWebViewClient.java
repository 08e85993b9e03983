/*
 * Decides how the WebView loads links and tracks page state. Three site addresses become
 * broadcasts to the app instead of loading, and every other URL loads in the same view. When a
 * page finishes, its cookies are parsed into GlobalVariable and the back and forward state is
 * broadcast. When a page starts, the activity's progress bar is shown.
 */
package com.renmelio.explorer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.renmelio.explorer.activity.WebViewActivity;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.XLog;

import java.util.HashMap;
import java.util.Map;

public class RenmelioWebViewClient extends WebViewClient {

	private WebViewActivity webViewActivity;
	private Button mBtnFlash;
	private Context context;

	public RenmelioWebViewClient(WebViewActivity webViewActivity, Context context) {
		this.webViewActivity = webViewActivity;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// The checks run in order and match anywhere in the URL. Because every URL returns true,
		// the WebView never loads on its own, only through the loadUrl call below.
		if(url.contains("http://wap.bookhost.example/3g/fee")) {
			context.sendBroadcast(new Intent(Constant.TO_FEE));
		} else if(url.contains("http://wap.bookhost.example/3g/usercenter?cnl")) {
			context.sendBroadcast(new Intent(Constant.TO_USERCENTER));
		} else if(url.contains("http://wap.bookhost.example/3g/login")) {
			context.sendBroadcast(new Intent(Constant.TO_LOGIN));
		} else {
			webview.loadUrl(url);
		}
		XLog.i(url);
		return true;
	}
	
	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(url);
		Log.i("webclient", "Cookies present =:" + !TextUtils.isEmpty(cookies));
		
		saveCookie(cookies);
		
		// When neither back nor forward is available, no broadcast is sent.
		if (webview.canGoBack() && webview.canGoForward()) {
			context.sendBroadcast(new Intent(Constant.CAN_GO_FORWARD_BACK));
		} else if(!webview.canGoBack() && webview.canGoForward()) {
			context.sendBroadcast(new Intent(Constant.CAN_GO_FORWARD_NOT_BACK));
		} else if(webview.canGoBack() && !webview.canGoForward()) {
			context.sendBroadcast(new Intent(Constant.CAN_GO_BACK_NOT_FORARD));
		}
	}

	private void saveCookie(String cookie) {
		GlobalVariable mGlobalVariable = GlobalVariable.getInstance();
		
		if (TextUtils.isEmpty(cookie)) {
			mGlobalVariable.setUsername(null);
			mGlobalVariable.setUid(null);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// Splits on ';' and then on '=', keeping only pieces with exactly one '='. Example:
			// "uid=42; uname=bob; flag" gives uid 42 and uname bob, and "flag" is skipped. A later
			// duplicate key overwrites an earlier one, and a missing key sets null.
			String[] mCookies = cookie.split(";");
			for (String mCookie : mCookies) {
				String[] arr = mCookie.split("=");
				if (arr.length == 2) {
					map.put(arr[0].trim(), arr[1].trim());
				}
			}
			mGlobalVariable.setUsername(map.get("uname"));
			mGlobalVariable.setUid(map.get("uid"));
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		webViewActivity.progressBar.setVisibility(View.VISIBLE);
	}
}
