/*
 * Starts an Alipay payment for a user and price. A worker thread fetches an order id, amount and
 * notify URL from the order server, builds the Alipay order string, signs it with RSA and passes
 * it to the AliPay SDK. The SDK's result string is posted to mHandler, which reports success or
 * failure through PayApplication's pay listener. The progress dialog is shown before the thread
 * starts and dismissed once the server answers or an exception occurs.
 */
package com.renmelio.pay.channel.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;
import com.renmelio.pay.channel.alipay.util.Result;
import com.renmelio.pay.channel.alipay.util.Rsa;
import com.renmelio.pay.config.AlipayConfig;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.pay.util.Logcat;
import com.renmelio.pay.util.NetThread;
import com.renmelio.pay.util.PayApplication;
import com.renmelio.pay.util.ProgressUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayModel {
	public static final String TAG = "alipay-sdk";
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private final PayApplication app = PayApplication.getInstance();
	private ProgressDialog dialog = ProgressUtil.getProgress(app.getContext(), "加载中");

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this model; msg.obj must be the SDK result string, and only RQF_PAY messages lead to a
	 * callback.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				String resultStatus = result.getResultStatus();
				// Only status 9000 counts as success; any other status is looked up in
				// Result.sResultStatus, and an empty or missing entry falls back to the generic
				// unfinished message.
				if ("9000".equals(resultStatus)) {
					app.paySuccess("支付宝支付成功!", app.getPayListener());
				} else {
					String alimsg = Result.sResultStatus.get(resultStatus);
					if (!TextUtils.isEmpty(alimsg)) {
						app.payFail(alimsg + "", app.getPayListener());

					} else {
						app.payFail("支付宝支付未完成", app.getPayListener());
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns at once; the outcome arrives later through the pay listener, either from the worker
	 * thread or from mHandler.
	 */
	public void pay(final Activity context, final String uid, final String price, final String subject, final String body) {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					// Gives the worker thread its own Looper, which Looper.loop runs after the
					// result has been posted.
					Looper.prepare();

					String url = new AlipayConfig().getAlipayOrderUrl();
					Map<String, String> param = new HashMap<String, String>();
					param.put("key", "YOUR_API_KEY");
					param.put("type", DataConstant.ChannelId.ALIPAY);
					param.put("price", price);
					param.put("uid", uid);
					param.put("siteid", DataConstant.Siteid.CHARGE);

					String res = new NetThread().get(url, param);
					JSONObject json = new JSONObject(res);

					// A non-zero code ends the flow with the server's msg; only code 0 goes on to
					// read the order data.
					int code = json.getJSONObject("result").getJSONObject("status").getInt("code");
					if (code != 0) {
						// 失败返回 msg
						String msg = json.getJSONObject("result").getJSONObject("status").getString("msg");
						dialog.dismiss();
						app.payFail(msg, app.getPayListener());
					} else {
						// 成功返回获取签名必需数据==============orderInfo
						String order_id = json.getJSONObject("result").getJSONObject("data").getString("order_id");
						String money = json.getJSONObject("result").getJSONObject("data").getString("money");
						String notify_url = json.getJSONObject("result").getJSONObject("data").getString("notify_url");

						dialog.dismiss();

						// The signature covers the order string before sign and sign_type are
						// appended; the key comes from manifest meta-data PRIVATE, and the
						// signature is URL-encoded before it is quoted into the string.
						String info = getNewOrderInfo(order_id, money, notify_url, subject, body);
						String sign = Rsa.sign(info, Logcat.getMetaDataValue(app.getContext(), "PRIVATE"));
						sign = URLEncoder.encode(sign);
						info += "&sign=\"" + sign + "\"&" + getSignType();

						final String orderInfo = info; // 完整的符合支付宝参数规范的订单信息
						AliPay alipay = new AliPay(context, mHandler);

						// 调用pay方法
						String result = alipay.pay(orderInfo);
						Log.i(TAG, "result:" + result);

						// The SDK call returns its result on this thread; the RQF_PAY message
						// hands parsing and reporting to mHandler.
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
						Looper.loop();
					}
				} catch (Exception ex) {
					// Network, JSON, signing and SDK errors all end here: the dialog is dismissed
					// if still visible, then a generic failure is reported.
					ex.printStackTrace();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					app.payFail("支付出现异常!", app.getPayListener());
				}
			}
		}.start();
	}

	// 组合orderinfo
	private String getNewOrderInfo(String order_id, String money, String notify_url, String subject, String body) {
		// Joins key="value" pairs with & in a fixed order, and only notify_url is URL-encoded; for
		// example order_id A1 and money 0.01 give ...&out_trade_no="A1"&...&total_fee="0.01"&...
		StringBuilder sb = new StringBuilder();
		sb.append("partner=");
		sb.append("\"");
		// Every lowercase a is removed from the DEFAULT_PARTNER meta-data value; the seller id is
		// read the same way from DEFAULT_SELLER.
		String partner = Logcat.getMetaDataValue(app.getContext(), "DEFAULT_PARTNER").replace("a", "");
		sb.append(partner);
		sb.append("\"");
		sb.append("&out_trade_no=");
		sb.append("\"");
		sb.append(order_id);
		sb.append("\"");
		sb.append("&subject=");
		sb.append("\"");
		sb.append(subject);
		sb.append("\"");
		sb.append("&body=");
		sb.append("\"");
		sb.append(body);
		sb.append("\"");
		sb.append("&total_fee=");
		sb.append("\"");
		sb.append(money);
		sb.append("\"");
		sb.append("&notify_url=");
		// 网址需要做URL编码
		sb.append("\"");
		sb.append(URLEncoder.encode(notify_url));
		sb.append("\"");
		sb.append("&service=\"mobile.securitypay.pay");
		sb.append("\"");
		sb.append("&_input_charset=\"UTF-8");
		sb.append("\"");
		sb.append("&payment_type=\"1");
		sb.append("\"");
		sb.append("&seller_id=");
		sb.append("\"");
		String seller = Logcat.getMetaDataValue(app.getContext(), "DEFAULT_SELLER").replace("a", "");
		sb.append(seller);
		sb.append("\"");
		// 设置未付款交易的超时时间
		sb.append("&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);

	}

	// 获取 sign_type 对应的参数名称
	private String getSignType() {
		// Appended after the sign field, so it is not part of the signed text.
		return "sign_type=\"RSA\"";
	}

}
