/*
 * Stand-in for the QQ sign-in SDK, a sign-in service that is not rebuilt: there is no QQ client
 * here, so a sign-in is cancelled and no session is valid, unless a test hands Tencent.answerWith
 * an openid and nickname to answer with.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
