/*
 * Stand-in for the QQ sign-in SDK, a sign-in service that is not rebuilt: there is no QQ client
 * here, so a sign-in is cancelled and no session is valid, unless a test hands Tencent.answerWith
 * an openid and nickname to answer with.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The account a test handed in, null when there is none. */
	public static String openid;
	public static String nickname;
	/** True after a sign-in answered with an account, until logout. */
	public static boolean sessionValid;

	public static void answerWith(String openid, String nickname) {
		Tencent.openid = openid;
		Tencent.nickname = nickname;
		sessionValid = false;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void loginWithOEM(Activity activity, String scope, IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		if (openid == null) {
			listener.onCancel();
			return;
		}
		sessionValid = true;
		try {
			listener.onComplete(new JSONObject().put("openid", openid));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
