/*
 * Runs each billing request on a new thread and posts the page it gets back, as msg.obj, to a
 * handler under one of the HANDLER_ codes. That handler is the caller's, or a local one when the
 * caller passes none. sendSms first fetches the query address and then loads that page through
 * Model. Model stores that page, and the later verify and form steps read their hidden fields from
 * it.
 */
package com.renmelio.pay.channel.webmm.model;

import android.os.Handler;
import android.os.Message;

import com.renmelio.pay.channel.webmm.WriteFile;
import com.renmelio.pay.config.WebmmConfig;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.pay.util.NetThread;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MMControler {

	public static final int HANDLER_LOAD = 0x01;
	public static final int HANDLER_SMS = 0x02;
	public static final int HANDLER_VOIFY = 0x03;
	public static final int HANDLER_FORM = 0x04;

	private final boolean isTest = false;
	/**
	 * Fallback target when a caller passes a null handler; its messages are received but not acted
	 * on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取应用基本信息
	 */
	public void getDescText(String price, String phone, String uid, Handler handler) {
		new Thread() {
			public void run() {
				Handler mhandler;
				if (handler != null) {
					mhandler = handler;
				} else {
					mhandler = MMControler.this.handler;
				}
				Message msg = mhandler.obtainMessage(HANDLER_LOAD);
				Model model = new Model();
				model.getDescText(getQueryUrl(price, phone, uid));

				// HANDLER_LOAD is sent with no obj, so the parsed info map does not reach the
				// handler.
				msg.sendToTarget();
			}
		}.start();

	}

	/**
	 * 下发短信
	 */
	public void sendSms(String price, String phone, String uid, Handler handler) {
		new Thread() {
			public void run() {
				Handler mhandler;

				if (handler != null) {
					mhandler = handler;
				} else {
					mhandler = MMControler.this.handler;
				}
				Message msg = mhandler.obtainMessage(HANDLER_SMS);
				String des = getQueryUrl(price, phone, uid);
				Model model = new Model();
				// The query response is itself used as the address of the billing page, and
				// loading it fills Model's shared page, which the sendSms call below depends on.
				model.getDescText(des);
				model = new Model();
				des = model.sendSms(phone);
				msg.obj = des;
				msg.sendToTarget();
			}
		}.start();

	}

	/**
	 * 确认验证码
	 */
	public void voifyCode(String code, String phone, Handler handler) {
		new Thread() {
			public void run() {
				Handler mhandler;

				if (handler != null) {
					mhandler = handler;
				} else {
					mhandler = MMControler.this.handler;
				}
				Message msg = mhandler.obtainMessage(HANDLER_VOIFY);

				Model model = new Model();
				String s = model.voifyCode(phone, code);
				msg.obj = s;
				msg.sendToTarget();
			}
		}.start();

	}

	/**
	 * 确认订购
	 */
	public void form(String mobile, String code, Handler handler) {
		new Thread() {
			public void run() {

				Handler mhandler;

				if (handler != null) {
					mhandler = handler;
				} else {
					mhandler = MMControler.this.handler;
				}
				Message msg = mhandler.obtainMessage(HANDLER_FORM);

				Model model = new Model();
				String s = model.form(mobile, code);
				// 写日志记录每次回调情况
				WriteFile.appendToFile(s);
				msg.obj = s;
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * get query url
	 */
	private String getQueryUrl(String price, String phone, String uid) {
		String url = null;
		try {
			url = new WebmmConfig().getQueryUrl();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Request parameters for the query; the carrier, channel type and site id are fixed, so
		// only uid, price and mobile vary per call.
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", uid);
		param.put("price", price);
		param.put("mob", phone);
		param.put("key", "YOUR_QUERY_KEY");
		param.put("type", DataConstant.ChannelId.SMS);
		param.put("operators", "YD");
		param.put("siteid", DataConstant.Siteid.CHARGE);
		return new NetThread().get(url, param);
	}

}
