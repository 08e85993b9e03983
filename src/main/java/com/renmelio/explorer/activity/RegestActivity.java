/*
 * Registers a username and password, then logs in with the id the server returns, saving the
 * token, cookies for the site's web domain and the shared user state. It also offers QQ login
 * through the Tencent SDK. The returned openid is exchanged for a session; when the server answers
 * code 20105, the QQ nickname is fetched and a new account is bound before the exchange runs
 * again. Network calls run as ThreadPoolManager tasks. Each endpoint URL comes from a
 * shared-preference key, with a string resource as fallback.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.util.SharedPreferenceUtil;
import com.renmelio.explorer.parser.GetTokenParser;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.Logcat;
import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.utils.Utils;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegestActivity extends BaseActivity {

	/**
	 * Passed to both QQAuth.createInstance and Tencent.createInstance in excuteLogic.
	 */
	public static String mAppid = "222222";
	/**
	 * Static and set in excuteLogic; its session state decides between login and logout, and
	 * updateUserInfo reads its token.
	 */
	public static QQAuth mQQAuth;
	private Button btn_qq_login;
	private Button btn_regist;
	private EditText et_name;
	private EditText et_psw;
	private Tencent mTencent;
	private UserInfo mInfo;
	private TextView tv_title;
	private TextView tv_turnto_login;
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_qq_login:
			// With no valid session, an OEM login starts with a BaseUiListener whose doComplete is
			// empty, so the work happens in BaseUiListener.onComplete; with a valid session the
			// click logs out.
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUiListener(){
					@Override
					protected void doComplete(JSONObject values) {
					}
				};
				mTencent.loginWithOEM(this, "all", listener, "10000144", "10000144", "xxxx");
				finish();
			} else {
				mQQAuth.logout(this);
			}
			break;
		case R.id.btn_regist: {
			final String user = et_name.getText().toString().trim();
			final String psw = et_psw.getText().toString().trim();
			// Both fields are trimmed first, so whitespace-only input counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(user) || TextUtils.isEmpty(psw)) {
				ToastUtil.showMessage(getApplicationContext(), "用户名或密码不能为空");
				return;
			}
			// The dialog is closed on the failure branch below, or later by login on success.
			showProgressDialog();
			final RequestVo vo = new RequestVo();
			vo.requestDataMap = new HashMap<String, String>();
			vo.requestDataMap.put("username", user);
			vo.requestDataMap.put("pass", psw);
			// The form has one password field, so the same value is sent as the confirmation.
			vo.requestDataMap.put("repass", psw);
			vo.requestDataMap.put("usertype", "2");
			// A URL stored under "regest" overrides the built-in resource; the other requests here
			// use the same pattern.
			String url = sp.getString("regest", null);
			if (url == null)
				vo.requestUrl = getString(R.string.regest);
			else
				vo.requestUrl = url;
			vo.context = this;
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					String resp = (String) NetUtil.post(vo);
					// Success is a response containing "sucess"; the part after the first "|" is
					// the id passed to login, e.g. "sucess|123" gives id "123".
					if (resp != null && resp.contains("sucess")) {
						ToastUtil.showMessage(getApplicationContext(), "注册成功");
						String[] arr = resp.split("\\|");
						// login runs on this worker thread, so its blocking retries stay off the
						// UI thread.
						login(user, psw, arr[1]);
					} else {
						closeProgressDialog();
						ToastUtil.showMessage(getApplicationContext(), "注册失败，用户名已存在");
					}
				}
			});
			break;
		}
		case R.id.tv_turnto_login:
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		btn_qq_login = (Button) findViewById(R.id.btn_qq_login);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		tv_turnto_login = (TextView) findViewById(R.id.tv_turnto_login);
		et_name = (EditText) findViewById(R.id.et_name);
		et_psw = (EditText) findViewById(R.id.et_psw);
		tv_title = (TextView) findViewById(R.id.userCenter_title);
		tv_title.setText("注册帐号");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reg);
	}

	@Override
	protected void excuteLogic() {
		// Both SDK objects must exist before any click, because the QQ login handler calls mQQAuth
		// directly.
		mQQAuth = QQAuth.createInstance(mAppid, this);
		mTencent = Tencent.createInstance(mAppid, this);
	}

	@Override
	protected void excuTask() {
	}

	@Override
	protected void setListener() {
		btn_qq_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		tv_turnto_login.setOnClickListener(this);
	}

	/**
	 * Blocking login: requests the login URL for the id, then on success stores the token, writes
	 * cookies and global state, and finishes with LOGIN_SUCCESS.
	 */
	private void login(String user, String psw, String id) {
		if (TextUtils.isEmpty(user) && TextUtils.isEmpty(psw)) {
			ToastUtil.showMessage(getApplicationContext(), "用户名或密码不能为空");
			return;
		}
		String resp = null;
		RequestVo vo = new RequestVo();
		String url = sp.getString("login", null);
		if (url == null)
			vo.requestUrl = getString(R.string.login) + "uid=" + id;
		else
			vo.requestUrl = url + "uid=" + id;
		vo.context = this;
		// up to three attempts until a non-empty response arrives
		int i = 3;
		// i-- > 0 runs exactly three times (i = 3, 2, 1); an exception or an empty response moves
		// on to the next attempt.
		while (i-- > 0) {
			try {
				resp = (String) NetUtil.get(vo, null, -1, -1);
				if (!TextUtils.isEmpty(resp)) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Closed whatever the outcome, including the error paths below.
		closeProgressDialog();
		if (resp != null) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			try {
				JSONObject json = new JSONObject(resp);
				// A missing "error" field yields the default "*", which means success; any other
				// value is shown and login stops.
				String err = json.optString("error", "*");
				if (!"*".equals(err)) {
					ToastUtil.showMessage(this, err);
					System.out.println("登录错误：" + err);
					return;
				}
				// getString throws JSONException when a field is absent, which falls through to
				// the "登录失败" toast.
				String uid = json.getString("uid");
				String uname = json.getString("uname");
				String token = json.getString("token");
				SharedPreferenceUtil.SharedPreferencePutString(sp, "token", token);
				// Old cookies are cleared only above API 10 (GINGERBREAD_MR1); on older systems
				// each setCookie replaces a cookie of the same name.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					cookieManager.removeAllCookie();
				}

				cookieManager.setCookie("http://wap.bookreader.example", "uid=" + uid);
				// checkstr is the MD5 of a fixed prefix plus the uid, so it changes with the uid
				// cookie it accompanies.
				cookieManager.setCookie("http://wap.bookreader.example", "checkstr="
						+ Utils.getMD5("SALT_PLACEHOLDER" + uid));
				cookieManager.setCookie("http://wap.bookreader.example", "uname="
						+ uname);
				cookieManager.setCookie("http://wap.bookreader.example",
						"channel=bookreader");
				// 当前渠道号
				String channel = Logcat.getMetaDataValue(this, "CHANNEL");
				// The "CLI" marker is removed from the manifest value, e.g. "CLI01" becomes "01".
				channel = channel.replace("CLI", "");
				cookieManager.setCookie("http://wap.bookreader.example", "browserchannel=" + channel);
				// The singleton carries uid and username to other screens.
				GlobalVariable gv = GlobalVariable.getInstance();
				gv.setUid(uid);
				gv.setUsername(uname);
				// Flushes the cookies set above to storage.
				CookieSyncManager.getInstance().sync();
				ToastUtil
						.showMessage(getApplicationContext(), "登录成功");
				Intent data = new Intent();
				setResult(Constant.LOGIN_SUCCESS, data);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showMessage(getApplicationContext(), "登录失败");
			}
		} else {
			ToastUtil.showMessage(getApplicationContext(), "登录失败");
		}
	}

	/**
	 * Handles the SDK login callback, and also the re-entry from bindUser with a synthesized
	 * {"openid": ...} object. Subclasses hook in through doComplete.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			try {
				JSONObject jsonObject =(JSONObject)response;
				// Without an openid nothing is requested, but doComplete still runs.
				if (jsonObject.has("openid")){
					final String openid=jsonObject.getString("openid");
					final RequestVo vo = new RequestVo();
					String url = sp.getString("getToken", null);
					if (url == null)
						vo.requestUrl = getString(R.string.getToken) +openid;
					else
						vo.requestUrl = url + openid;
					vo.context = RegestActivity.this;
					// GetTokenParser turns the response into a map holding "code" and "data".
					vo.jsonParser = new GetTokenParser();
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							Map<String, Object> resp = (Map<String, Object>) NetUtil.get(vo, null, -1, -1);
							if (resp == null) {
								ToastUtil.showMessage(getApplicationContext(), "登录失败");
								return;
							}
							int code =(Integer)resp.get("code");
							String data = (String)resp.get("data");
							switch (code) {
							// Code 0: data is JSON with uid and uname. Cookies are written as in
							// login, but without clearing old cookies, storing a token, adding the
							// channel cookie or finishing the activity.
							case 0:
								CookieSyncManager.createInstance(RegestActivity.this);
								CookieManager cookieManager = CookieManager
										.getInstance();
								cookieManager.getCookie("http://wap.bookreader.example");
								cookieManager.setAcceptCookie(true);
								try {
									JSONObject json = new JSONObject(data);
									String uid = json.getString("uid");
									String uname = json.getString("uname");
									cookieManager.setCookie("http://wap.bookreader.example",
											"uid=" + uid);
									cookieManager.setCookie(
											"http://wap.bookreader.example", "checkstr="
													+ Utils.getMD5("SALT_PLACEHOLDER" + uid));
									cookieManager.setCookie(
											"http://wap.bookreader.example", "uname=" + uname);
									cookieManager.setCookie(
											"http://wap.bookreader.example", "channel=bookreader");
									GlobalVariable gv = GlobalVariable
											.getInstance();
									gv.setUid(uid);
									gv.setUsername(uname);
									CookieSyncManager.getInstance().sync();
									ToastUtil
											.showMessage(getApplicationContext(), "登录成功");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							// 20105 starts account binding through the QQ profile; other codes are
							// ignored.
							case 20105:
								updateUserInfo(openid);
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs right after the token task is queued, before its result arrives.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Acts only with a valid QQ session; fetches the QQ profile and, when it has a nickname, binds
	 * a new account to the openid.
	 */
	private void updateUserInfo(final String openid) {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					try {
						JSONObject jsonObject = (JSONObject)response;
						if (jsonObject.has("nickname")){
							String name = jsonObject.getString("nickname");
							bindUser(openid, name);
						}
						if (jsonObject.has("openid")){
							jsonObject.getString("openid");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
				}

			};
			// Built from the current QQ token and kept in mInfo.
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * Creates a server account for the openid with a random UUID as both username and password,
	 * using the nickname as the display name.
	 */
	private void bindUser(final String openid, final String nickname) {
		final RequestVo vo = new RequestVo();
		vo.requestDataMap = new HashMap<String, String>();
		vo.requestDataMap.put("uname", UUID.randomUUID().toString());
		vo.requestDataMap.put("name", nickname);
		vo.requestDataMap.put("pass", UUID.randomUUID().toString());
		vo.requestDataMap.put("openid", openid);
		vo.requestDataMap.put("open_flag", "qq_bind");
		String url = sp.getString("bindUser", null);
		if (url == null)
			vo.requestUrl = getString(R.string.bindUser);
		else
			vo.requestUrl = url;
		vo.context = this;
		vo.jsonParser = new GetTokenParser();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> resp = (Map<String, Object>) NetUtil.post(vo);
				// 绑定成功后重新获取token完成登录
				if (resp != null && Integer.valueOf(0).equals(resp.get("code"))) {
					try {
						new BaseUiListener().onComplete(new JSONObject().put("openid", openid));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
