/*
 * Drives a three-step carrier web billing flow. sendSms requests a code for a phone, verifyCode
 * submits the code the user typed, and a verify result of "1" triggers form to confirm the order.
 * Each step runs on a background thread in MMControler and reports back through the handler here,
 * which turns the page's result value into a message for the listener or the app. phone and code
 * are kept between calls, so the steps must be made in that order.
 */
package com.renmelio.pay.channel.webmm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renmelio.pay.WebmmListener;
import com.renmelio.pay.channel.webmm.model.MMControler;
import com.renmelio.pay.channel.webmm.model.Model;
import com.renmelio.pay.channel.webmm.model.ParseResult;
import com.renmelio.pay.util.PayApplication;

public class Webmm {


	MMControler control = new MMControler();
	private String phone;
	private String code;
	private PayApplication app;
	private WebmmListener callback  ;

	public Webmm() {
		app = PayApplication.getInstance();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so Webmm
	 * must be created on a thread that has one, such as the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = "";
			String toastMsg = "结果";
			int what = msg.what;
			switch (what) {
			case MMControler.HANDLER_SMS:
				String str = (String) msg.obj;
				result = ParseResult.getResultValue(str);
				if (TextUtils.isEmpty(str)) {
					toastMsg = "网络连接异常";
				} else {
					if ("1".equals(result)) {
						toastMsg = "验证码已发送至您的手机，请注意查看！";
					} else if ("2".equals(result) || "-1".equals(result)) {
						toastMsg = "同一手机号1分钟内只能申请1次验证码，请稍后再试！";
					} else if ("-3".equals(result)) {
						toastMsg = "抱歉，该业务暂时无法订购，请稍后再试！";
					} else if (result != null && result.length() == 5) {
						toastMsg = ParseResult.getText4Code(result);
					} else {
						toastMsg = "短信下发错误，请稍后重新请求！";
					}
				}
				// callback is assigned only in sendSms, so the SMS step must run before any result
				// reaches this handler.
				callback.onPay(result, toastMsg);
				break;
			case MMControler.HANDLER_VOIFY:
				String retunMsg = (String) msg.obj;
				result = ParseResult.getResultValue(retunMsg);
				if (TextUtils.isEmpty(retunMsg)) {
					toastMsg = "网络连接异常";
				} else {
					if ("1".equals(result)) {
						// 计费页面
						form();
						return;
					} else if ("-1".equals(result)) {
						toastMsg = "验证错误次数大于3次，需要重新下发短信！";
					} else if ("-2".equals(result)) {
						toastMsg = "验证码不存在或者已经过期！";
					} else if ("0".equals(result)) {
						toastMsg = "验证码输入不正确，请重新输入！";
					} else {
						toastMsg = "订购失败，系统内部问题！";
					}
				}
				callback.onVerifyCode(result, toastMsg);
				break;
			case MMControler.HANDLER_FORM:
				String formMsg = (String) msg.obj;
				if (TextUtils.isEmpty(formMsg)) {
					app.payFail("mm支付失败", app.getWebmmListener());
				} else {
					Model model = new Model();
					String res = model.getPayResDesc(formMsg);
					if (res.contains("订购成功")) {
						app.paySuccess("mm支付成功",app.getWebmmListener());
					} else {
						app.payFail("mm支付失败",app.getWebmmListener());
					}
				}
				break;
			}
		}

	};

	public void sendSms(final String price,final  String uid,final  String phone) {
		callback = app.getWebmmListener();
		this.phone = phone;
		control.sendSms(price, phone, uid,handler);
	}

	public void verifyCode(String code) {
		this.code = code;
		control.voifyCode(code, this.phone,handler);
	}

	public void form() {
		control.form(this.phone, this.code,handler);
	}

}
