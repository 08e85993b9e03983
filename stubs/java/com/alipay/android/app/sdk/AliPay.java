/*
 * Billing stand-in for the Alipay client SDK, a billing service that is not rebuilt: there is no
 * Alipay here, so every order comes back unpaid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	/** The last order handed in, as the client would have received it. */
	public static String lastOrderInfo;

	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * Answers in Alipay's form that the order was not paid.
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return "resultStatus={6001};memo={用户中途取消支付操作};result={}";
	}
}
