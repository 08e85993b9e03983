/*
 * Signs a user in either with a username and password or through QQ authorization, then stores the
 * returned uid, name and token in shared preferences, the global session object and WebView
 * cookies. The intent extras read in excuteLogic decide whether stored cookies are cleared before
 * a password login and which activity class, if any, is opened afterwards. The QQ path runs
 * BaseUiListener.onComplete, which exchanges the openid for a token. When the server answers
 * 20105, updateUserInfo fetches the nickname and bindUser posts an account bind. A successful bind
 * calls onComplete again with the same openid to finish signing in.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * App id passed to both the QQAuth and the Tencent instance in excuteLogic.
     */
    public static String mAppid = "222222";
    private Button btn_qq_login;
    private Button btn_login;
    private TextView tv_reg;

    private EditText et_name;
    private EditText et_psw;

    /**
     * Static and created in excuteLogic; onClickEvent and updateUserInfo both check its session
     * validity.
     */
    public static QQAuth mQQAuth;
    private Tencent mTencent;
    private UserInfo mInfo;
    /**
     * Fully qualified class name from the "cls" extra; after a successful password login it is
     * loaded with Class.forName and started, and null or empty means nothing is opened.
     */
    private String cls;

    /**
     * Set from the "removecokie" extra and read only by the password path; the QQ path clears
     * cookies regardless.
     */
    private boolean removecokie = false;


    /**
     * Handles the three clickable views registered in setListener, using the SDK instances and
     * extras prepared in excuteLogic.
     */
    @Override
    protected void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.btn_qq_login:
                //若没有登陆过，就会有一次登陆动作
                if (!mQQAuth.isSessionValid()) {

                    // doComplete is left empty here, so all work for this login happens in
                    // BaseUiListener.onComplete.
                    IUiListener listener = new BaseUiListener() {
                        @Override
                        protected void doComplete(JSONObject values) {

                        }
                    };

                    mTencent.loginWithOEM(LoginActivity.this, "all",
                            listener, "10000144", "10000144","xxxx");

                    finish();
                } else {
                    //若已经登陆，则会注销
                    mQQAuth.logout(this);
                }
                break;
            case R.id.btn_login:
                String user = et_name.getText().toString().trim();
                String psw = et_psw.getText().toString().trim();
                // The check runs after trimming, so input made only of spaces is rejected with a
                // toast and no request is sent.
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(psw)){
                    ToastUtil.showMessage(getApplicationContext(), "用户名或密码不能为空");
                    return;
                }
                try {
                    // Encoding keeps characters such as & or = from breaking the query string; for
                    // example "a&b" becomes "a%26b". If encoding fails, the raw value is used.
                    user = URLEncoder.encode(user, "UTF-8");
                    psw = URLEncoder.encode(psw, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                showProgressDialog();
                RequestVo vo = new RequestVo();

                // A URL stored under "login" in sp overrides the string resource, and either base
                // must already end so that "username=" can follow directly, for example with "?".
                String url = sp.getString("login", null);
                if (url == null) {
                    vo.requestUrl = new StringBuilder(getString(R.string.login)).append("username=")
                            .append(user).append("&passwd=").append(psw).toString();
                }
                else {
                    vo.requestUrl = new StringBuilder(url).append("username=")
                            .append(user).append("&passwd=").append(psw).toString();
                }
                vo.context = this;
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // vo has no jsonParser, so the result is cast to String. A null result
                        // skips all handling, leaving only the dialog closed.
                        String resp = (String) NetUtil.get(vo, null, -1, -1);
                        closeProgressDialog();
                        if (resp != null) {
                            CookieSyncManager.createInstance(LoginActivity.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            try {
                                JSONObject json = new JSONObject(resp);
                                // "*" is the fallback when "error" is absent, so any error text
                                // the server sends is shown and success requires the field to be
                                // missing.
                                String err = json.optString("error", "*");
                                if (!("*".equals(err))) {
                                    ToastUtil.showMessage(LoginActivity.this, err);
                                } else {
                                    // getString throws JSONException when uid, uname or token is
                                    // missing, which lands in the catch below with a failure
                                    // toast.
                                    String uid = json.getString("uid");
                                    String uname = json.getString("uname");
                                    String token = json.getString("token");
                                    SharedPreferenceUtil.SharedPreferencePutString(sp,"token",token);
                                    // Old cookies are cleared only when the caller asked for it;
                                    // otherwise the new values are written over whatever is
                                    // stored.
                                    if (removecokie) {
                                        cookieManager.removeAllCookie();
                                    }

                                    cookieManager.setCookie("http://wap.bookreader.example", "uid=" + uid);
                                    // checkstr is the MD5 of "bookapp" followed by the uid; for
                                    // uid 42 the hashed text is "bookapp42".
                                    cookieManager.setCookie("http://wap.bookreader.example", "checkstr=" + Utils.getMD5("bookapp" + uid));
                                    cookieManager.setCookie("http://wap.bookreader.example", "uname=" + uname);
                                    cookieManager.setCookie("http://wap.bookreader.example", "channel=bookapp");
                                    // Channel name from the manifest meta-data with every "CLI"
                                    // removed, so "CLI360" becomes "360".
                                    String channel = Logcat.getMetaDataValue(LoginActivity.this, "CHANNEL");
                                    channel = channel.replace("CLI", "");
                                    cookieManager.setCookie("http://wap.bookreader.example", "browserchannel=" + channel);

                                    GlobalVariable var = GlobalVariable.getInstance();
                                    var.setUid(uid);
                                    var.setUsername(uname);
                                    // Sync pushes the cookies to storage so WebViews opened
                                    // afterwards send them.
                                    CookieSyncManager.getInstance().sync();
                                    ToastUtil.showMessage(getApplicationContext(), "登录成功");
                                    Intent data = new Intent();
                                    // The caller receives LOGIN_SUCCESS as the result code; the
                                    // Intent carries no extras.
                                    setResult(Constant.LOGIN_SUCCESS, data);
                                    if(!TextUtils.isEmpty(cls)){
                                        try {
                                            // A class that cannot be found only prints the stack
                                            // trace, and the activity still finishes.
                                            Intent i = new Intent(LoginActivity.this, Class.forName(cls));
                                            startActivity(i);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    finish();
                                }
                            } catch (JSONException e) {
                                // Any parse failure or missing field shows a failure toast and
                                // keeps this screen open.
                                e.printStackTrace();
                                ToastUtil.showMessage(getApplicationContext(), "登录失败");
                            }
                        }
                    }
                });
                break;
            case R.id.tv_reg:
                // Registration replaces this screen, since finish removes the login activity from
                // the back stack.
                Intent intent = new Intent(context, RegestActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void findViewById() {
        btn_qq_login = (Button) findViewById(R.id.btn_qq_login);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        et_name = (EditText) findViewById(R.id.et_name);
        et_psw = (EditText) findViewById(R.id.et_psw);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
    }

    /**
     * Reads the extras and creates the SDK instances used by onClickEvent, so it must run before
     * any click is handled.
     */
    @Override
    protected void excuteLogic() {
        cls = getIntent().getStringExtra("cls");
        removecokie = getIntent().getBooleanExtra("removecokie", false);
        mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
        mTencent = Tencent.createInstance(mAppid, this);
    }

    @Override
    protected void setListener() {
        btn_qq_login.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
    }

    @Override
    protected void excuTask() {

    }


    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * onComplete完成 onError错误 onCancel取消
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Expects the SDK response to be a JSONObject with "openid". Without it, nothing is
         * requested. doComplete runs afterwards either way.
         */
        @Override
        public void onComplete(Object response) {
            try {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.has("openid")) {
                    final String openid = jsonObject.getString("openid");
                    RequestVo vo = new RequestVo();
                    // A stored "getToken" URL overrides the resource, and the openid is appended
                    // directly to whichever base is used.
                    String url = sp.getString("getToken", null);
                    if (url == null) {
                        vo.requestUrl = new StringBuilder(getString(R.string.getToken)).append(openid).toString();
                    }
                    else {
                        vo.requestUrl = url + openid;
                    }
                    vo.context = LoginActivity.this;
                    vo.jsonParser = new GetTokenParser();
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // The code below reads an integer "code" and a string "data" from the
                            // map built with GetTokenParser; null shows a failure toast.
                            Map<String, Object> map = (Map<String, Object>) NetUtil.get(vo, null, -1, -1);
                            if (map == null) {
                                ToastUtil.showMessage(getApplicationContext(), "登录失败");
                                return;
                            }
                            int code = (int) map.get("code");
                            String data = (String) map.get("data");
                            // Code 0 means the openid already has an account, and 20105 starts
                            // binding. Any other code is ignored without a message.
                            switch (code) {
                                case 0:
                                    CookieSyncManager.createInstance(LoginActivity.this);
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    cookieManager.setAcceptCookie(true);
                                    try {
                                        JSONObject json = new JSONObject(data);
                                        String uid = json.getString("uid");
                                        String uname = json.getString("uname");
                                        String token = json.getString("token");
                                        SharedPreferenceUtil.SharedPreferencePutString(sp,"token",token);
                                        // Unlike the password path, cookies are always cleared
                                        // here. No browserchannel cookie is set, and no result or
                                        // finish follows.
                                        cookieManager.removeAllCookie();

                                        cookieManager.setCookie("http://wap.bookreader.example", "uid=" + uid);
                                        cookieManager.setCookie("http://wap.bookreader.example", "checkstr=" + Utils.getMD5("bookapp" + uid));
                                        cookieManager.setCookie("http://wap.bookreader.example", "uname=" + uname);
                                        cookieManager.setCookie("http://wap.bookreader.example", "channel=bookapp");
                                        GlobalVariable var = GlobalVariable.getInstance();
                                        var.setUid(uid);
                                        var.setUsername(uname);
                                        CookieSyncManager.getInstance().sync();
                                        ToastUtil.showMessage(getApplicationContext(), "登录成功");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 20105:
                                    // Starts the chain of nickname fetch, then bindUser, then a
                                    // repeat of this token request.
                                    updateUserInfo(openid);
                                    break;
                            }

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doComplete((JSONObject) response);
        }

        /**
         * Hook for subclasses that runs once the token request has been queued, not when it
         * finishes.
         */
        protected void doComplete(JSONObject values) {

        }

        /**
         * SDK errors and cancellation are ignored, so the user sees no message.
         */
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Does nothing unless the QQ session is valid, in which case no bind happens either.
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
                        JSONObject jsonObject = (JSONObject) response;
                        // bindUser is called only when a nickname is present; the openid read
                        // below has no effect.
                        if (jsonObject.has("nickname")) {
                            final String name = jsonObject.getString("nickname");
                            bindUser(openid, name);
                        }
                        if (jsonObject.has("openid")) {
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
            // Built from the current session token; the answer arrives in the listener above.
            mInfo = new UserInfo(this, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Posts a bind request for the openid. The username and password are random UUIDs, the
     * nickname is sent as the display name, and the open_flag is "qq_bind".
     */
    private void bindUser(final String openid, final String nickname) {
        final RequestVo vo = new RequestVo();
        vo.requestDataMap = new HashMap<String, String>();

        vo.requestDataMap.put("uname", UUID.randomUUID().toString());
        vo.requestDataMap.put("name", nickname);
        vo.requestDataMap.put("pass", UUID.randomUUID().toString());
        vo.requestDataMap.put("openid", openid);
        vo.requestDataMap.put("open_flag", "qq_bind");

        // A stored "bindUser" URL overrides the resource; no query string is added because the
        // fields are posted as a map.
        String url = sp.getString("bindUser", null);
        if (url == null) {
            vo.requestUrl =  getString(R.string.bindUser);
        }
        else {
            vo.requestUrl =  url;
        }
        vo.context = LoginActivity.this;
        vo.jsonParser = new GetTokenParser();

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = (Map<String, Object>) NetUtil.post(vo);
                // 绑定成功后重新获取token完成登录
                if (data != null && Integer.valueOf(0).equals(data.get("code"))) {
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
