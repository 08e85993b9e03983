/*
 * Entry point of the payment SDK. The constructor stores the caller's listener and context in the
 * PayApplication singleton. Each method dispatches to one channel (channel listing, web
 * verification, SMS, card, Alipay), and these report back through listeners kept in that
 * singleton. Because the listeners are global, a later KsPay, card or alipay call replaces the
 * listener that earlier operations use. verifyCode must follow a webmmPay call with the MM id,
 * since only that call creates the Webmm it uses.
 */
package com.renmelio.pay;

import android.app.Activity;
import android.content.Context;

import com.renmelio.pay.channel.PayChannel;
import com.renmelio.pay.channel.alipay.AlipayModel;
import com.renmelio.pay.channel.card.CardModel;
import com.renmelio.pay.channel.sms.SmsControl;
import com.renmelio.pay.channel.webmm.Webmm;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.pay.util.PayApplication;

public class KsPay {
	private Context context;
	private PayApplication app;
	private Webmm mm;

	public KsPay(Context c, PayListener payListener) {
		this.context = c;
		app = PayApplication.getInstance();
		app.setPayListener(payListener);
		app.setContext(c);
	}

	/**
	 * 获取通道（不限面额）
	 * @param lid
	 * @param phone
	 * @param flag
	 */
	public void getChannel(String lid, String phone, String flag) {
		// Passes app.getPayListener() read at call time, so the listener set by the latest card or
		// alipay call, not necessarily the constructor's, receives the channel list.
		PayChannel pay = new PayChannel(context);
		pay.charge(lid, null, phone, app.getPayListener(), flag);
	}
	
	/**
	 * 获取通道
	 * @param lid
	 * @param money
	 * @param phone
	 * @param flag
	 */
	public void getChannel(String lid, String money, String phone, String flag) {
		PayChannel pay = new PayChannel(context);
		pay.charge(lid, money, phone, app.getPayListener(), flag);
	}

	/**
	 * 发送验证码
	 * 
	 * @param id
	 *            通道ID（"5"）
	 * @param price
	 * @param phone
	 * @param uid
	 * @param listener
	 *            为null时使用构造时传入的回调
	 */
	public void webmmPay(String id, String price, String phone, String uid, WebmmListener listener) {
		// With no explicit listener, the constructor's PayListener is reused only if it also
		// implements WebmmListener. Otherwise the failure goes to it and nothing is sent.
		if (listener == null) {
			if (!(app.getPayListener() instanceof WebmmListener)) {
				app.payFail("未传递有效的回调接口", app.getPayListener());
				return;
			}
			app.setWebmmListener((WebmmListener) app.getPayListener());
		} else {
			app.setWebmmListener(listener);
		}

		// Any id other than DataConstant.Id.MM fails without creating a Webmm, so mm keeps its
		// previous value.
		if (DataConstant.Id.MM.equals(id)) {
			mm = new Webmm();
			mm.sendSms(price, phone, uid);
		} else {
			app.payFail("channelId不正确", app.getWebmmListener());
		}
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param code
	 */
	public void verifyCode(String code) {
		mm.verifyCode(code);
	}

	/**
	 * 发送短信
	 * 
	 * @param channelId
	 *            通道ID（"2"或"3"）
	 * @param price
	 * @param uid
	 * @param phone
	 * @param directSend
	 * @param listener
	 *            为null时使用构造时传入的回调
	 */
	public void smsPay(String channelId, String price, String uid, String phone, boolean directSend, SmsPayListener listener) {
		if (listener == null) {
			if (!(app.getPayListener() instanceof SmsPayListener)) {
				app.payFail("未传递有效的回调接口", app.getPayListener());
				return;
			}
			app.setSmsPayListener((SmsPayListener) app.getPayListener());
		} else {
			app.setSmsPayListener(listener);
		}

		// Only the two SHENGFENG ids start an SMS payment. The listener is stored before this
		// check, so a wrong id is reported to the chosen SmsPayListener.
		if (DataConstant.Id.SHENGFENG_DX.equals(channelId) || DataConstant.Id.SHENGFENG_LT.equals(channelId)) {
			new SmsControl().sms(price, uid, phone, directSend);
		} else {
			app.payFail("channelId不正确", app.getSmsPayListener());
		}
		
	}

	public void card(String number, String password, String uid, String operator, PayListener listener) {
		// Replaces the global PayListener, which also changes where later getChannel results and
		// failures are delivered.
		app.setPayListener(listener);
		new CardModel().pay(number, password, uid, operator);
	}

	public void alipay(Activity context, String uid, String price, String subject, String body, PayListener listener) {
		app.setPayListener(listener);
		new AlipayModel().pay(context, uid, price, subject, body);
	}

}
