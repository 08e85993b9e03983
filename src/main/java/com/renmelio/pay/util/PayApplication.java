package com.renmelio.pay.util;

import android.content.Context;

import com.renmelio.pay.PayListener;
import com.renmelio.pay.SmsPayListener;
import com.renmelio.pay.WebmmListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A lazily created singleton that holds the listeners, context and current order data. It is not
 * synchronized.
 */
public class PayApplication {
	private String productname;
	private String price;
	private SmsPay smsPay;
	private WebmmListener webmmListener;

	public SmsPayListener getSmsPayListener() {
		return smsPayListener;
	}

	public void setSmsPayListener(SmsPayListener smsPayListener) {
		this.smsPayListener = smsPayListener;
	}

	private PayListener payListener;
	private SmsPayListener smsPayListener;
	/**
	 * Common reads the config from this file name in the cache directory.
	 */
	public final String cacheName = "kspayconfig.xml";
	private Context context;

	private static PayApplication app;
	

	public PayListener getPayListener() {
		return payListener;
	}

	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public WebmmListener getWebmmListener() {
		return webmmListener;
	}

	public void setWebmmListener(WebmmListener webmmListener) {
		this.webmmListener = webmmListener;
	}
	
	
	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public SmsPay getSmsPay() {
		// The holder is created on first use and reused after that, so fields from a previous
		// order stay until they are overwritten.
		if (smsPay == null) {
			smsPay = new SmsPay();
		}
		return smsPay;
	}

	public class SmsPay {
		private String order_id;
		private String tab;
		private String uid;

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getTab() {
			return tab;
		}

		public void setTab(String tab) {
			this.tab = tab;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

	}
	
	private PayApplication() {

	}

	public static PayApplication getInstance() {
		// Creation has no lock, so two threads calling at the same time could each create an
		// instance.
		if (app == null) {
			app = new PayApplication();
		}
		return app;
	}

	private void over() {
	}

	public void paySuccess(String msg, PayListener callback) {
		result(String.valueOf(PayListener.PAY_OK), String.valueOf(msg), callback);
	}

	public void payFail(String msg, PayListener callback) {
		result(String.valueOf(PayListener.PAY_FAIL), String.valueOf(msg), callback);
	}

	public void payOrderCommit(String msg, PayListener callback) {
		result(String.valueOf(PayListener.PAY_ORDER_SUBMIT), String.valueOf(msg), callback);
	}

	private void result(String code, String msg, PayListener callback) {
		// The result always carries the current price, and it is "null" if no price was set.
		if (app != null) {
			Map<String, String> result = new HashMap<String, String>();
			result.put("code", String.valueOf(code));
			result.put("msg", String.valueOf(msg));
			result.put("money", String.valueOf(app.getPrice()));
			// The callback must not be null.
			callback.onResult(result);
			app.over();
		}
	}
}
