/*
 * Stand-in for the QQ sign-in SDK, a sign-in service that is not rebuilt: there is no QQ client
 * here, so a sign-in is cancelled and no session is valid, unless a test hands Tencent.answerWith
 * an openid and nickname to answer with.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
