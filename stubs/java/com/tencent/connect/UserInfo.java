/*
 * Stand-in for the QQ sign-in SDK, a sign-in service that is not rebuilt: there is no QQ client
 * here, so a sign-in is cancelled and no session is valid, unless a test hands Tencent.answerWith
 * an openid and nickname to answer with.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (!Tencent.sessionValid || token.getOpenId() == null || Tencent.nickname == null) {
			listener.onError(new UiError(-1, "no QQ client", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", Tencent.nickname));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
