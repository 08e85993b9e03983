/*
 * Stand-in for the QQ sign-in SDK, a sign-in service that is not rebuilt: there is no QQ client
 * here, so a sign-in is cancelled and no session is valid, unless a test hands Tencent.answerWith
 * an openid and nickname to answer with.
 */
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQAuth {
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return Tencent.sessionValid;
	}

	public void logout(Context context) {
		Tencent.sessionValid = false;
	}

	public QQToken getQQToken() {
		return new QQToken(Tencent.openid);
	}
}
