/*
 * Runs an SMS payment. channel asks the server for an order, stores its order id and tab in the
 * app's SMS pay state, and branches on mtype: type 1 sends the payment text from this device or
 * hands number and content to the SMS listener, while types 2 and 3 call fixed endpoints. Two
 * receivers registered in the constructor follow the sent and delivered broadcasts; a delivery
 * schedules polling of the pay status, made up to three times. paySuccess and payFail unregister
 * the receivers before notifying PayApplication's SMS pay listener.
 */
package com.renmelio.pay.channel.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.renmelio.pay.config.ShengfengConfig;
import com.renmelio.pay.util.AsyncNet;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.pay.util.DeviceInfo;
import com.renmelio.pay.util.NetThread;
import com.renmelio.pay.util.NetUtils;
import com.renmelio.pay.util.PayApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsModel {

	/**
	 * These action strings tie the PendingIntents in sendSms to the IntentFilters registered in
	 * the constructor, so the two must stay equal.
	 */
	private String SENT_SMS_ACTION = "SENT_SMS_ACTION_KS";
	private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION_KS";
	private Context context;
	/**
	 * When true, sendSms gets a fixed number and text, and getPayResult polls a fixed order id and
	 * tab.
	 */
	private boolean isTest = false;
	/**
	 * Receives the message from delayGetResult and runs getPayResult on the Looper of the thread
	 * that built this model.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getPayResult();
		}
	};
	/**
	 * Counts status requests; getPayResult stops retrying once it reaches 4.
	 */
	private int times = 1;
	private PayApplication app;
	private String price;
	// 广播是否仍处于注册状态
	private boolean registered = false;

	/**
	 * Registers both receivers on the application context and sets registered, so unregiste later
	 * removes them exactly once.
	 */
	public SmsModel() {
		app = PayApplication.getInstance();

		this.context = app.getContext();
		context.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		context.registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
		registered = true;
	}

	/**
	 * Without a network it only shows a toast and returns, and the listener receives no callback.
	 */
	public void channel(String price, String uid, String phone, final boolean directSend) {
		this.price = price;

		if (!NetUtils.isAvailabe(context)) {
			Toast.makeText(context, "网络连接不可用", Toast.LENGTH_LONG).show();
			return;
		}
		DeviceInfo device = new DeviceInfo(context);
		// Compared with phone in channel_1 to decide whether the SMS may be sent from this device.
		final String nativeNum = device.getNativePhoneNumber();
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "YOUR_API_KEY");
		map.put("type", DataConstant.ChannelId.SMS);
		map.put("mob", phone); // 手机号码
		map.put("price", price);
		map.put("uid", uid);
		map.put("siteid", DataConstant.Siteid.CHARGE);

		NetThread net = new NetThread();
		net.executeGet(new ShengfengConfig().getShengfengChannel(), map, new AsyncNet.NetCallback() {
			@Override
			public void onResult(String response) {
				if (NetUtils.isNetNull(response)) {
					NetUtils.netError(context);
				} else {
					try {
						JSONObject res = new JSONObject(response).getJSONObject("result");
						int code = res.getJSONObject("status").getInt("code");
						// A non-zero code reports the server's msg as a failure and unregisters
						// the receivers.
						if (code != 0) {
							// 失败返回 msg
							String msg = res.getJSONObject("status").getString("msg");
							payFail(msg);
						} else {
							// 成功返回获取几个数据
							int type = res.getJSONObject("data").getInt("mtype");

							// 保存订单信息
							app.getSmsPay().setOrder_id(res.getJSONObject("data").getString("order_id"));
							// Order id and tab are saved before branching, because getPayResult
							// reads them later to poll the status.
							app.getSmsPay().setTab(res.getJSONObject("data").getString("tab"));

							// 查看type
							switch (type) {
							// 发送短信
							case 1:
								// An mtype other than 1, 2 or 3 matches no case, and nothing is
								// reported.
								channel_1(res, nativeNum, phone, directSend);
								break;
							case 2:
								channel_2(res);
								break;
							case 3:
								channel_3(res);
								break;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						payFail("无可用支付通道");
					}
				}
			}
		});

	}

	/**
	 * Missing send or edit fields become empty strings through optString's default.
	 */
	private void channel_1(JSONObject res, final String nativeNum, String phone, boolean directSend) {
		// 通道类型1
		final String number = res.optJSONObject("data").optString("send", "");
		final String content = res.optJSONObject("data").optString("edit", "");

		// 手机号码等于本机号码并且directSend为真时，短信发送
		if (phone.equals(nativeNum) && directSend) {
			
			// 如果号码本内容其中有一个为空，返回错误
			if (TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
				payFail("系统未提供有有效的号码和内容");
				return;
			}
			// 测试发短信
			if (isTest) {
				sendSms("10086", "119");
				return;
			}

			// 发送短信
			sendSms(number, content);
		} else {
			// 可编辑/不可直接发送/获取验证码
			app.getSmsPayListener().onGetNumMessage(number, content);
			over();
		}

	}

	/**
	 * Calls a fixed URL with no parameters; status 1 reports the order as committed, and any other
	 * status fails with the server's msg or a default text.
	 */
	private void channel_2(final JSONObject res) {
		// 非短信购买通道
		NetThread net = new NetThread();
		String url = "http://news.pay.example/iframe/config/sendpaysms";

		net.executeGet(url, null, new AsyncNet.NetCallback() {

			@Override
			public void onResult(String result) {
				try {

					if (NetUtils.isNetNull(result)) {
						NetUtils.netError(context);
					} else {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");

						if (status == 1) {
							app.payOrderCommit("订单已提交，请注意查询支付结果", app.getSmsPayListener());
						} else {
							payFail(json.optString("msg", "返回数据错误"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					payFail("通道数据解析错误");
				}
			}

		});
	}

	/**
	 * Calls a fixed URL with no parameters; a null response shows the network error through
	 * NetUtils.
	 */
	private void channel_3(JSONObject res) {
		// 请求发送验证码
		NetThread net = new NetThread();
		String url = "http://news.pay.example/iframe/config/sendcaptcha";
		net.executeGet(url, null, new AsyncNet.NetCallback() {

			@Override
			public void onResult(String result) {
				if (NetUtils.isNetNull(result)) {
					NetUtils.netError(context);
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");

						switch (status) {
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * 发送短信,同步进行
	 */
	private synchronized void sendSms(String number, String content) {
		// Both PendingIntents use request code 0, and every part from divideMessage is sent with
		// them, so the receivers can fire once per part.
		Intent itSend = new Intent(SENT_SMS_ACTION);
		PendingIntent sendPI = PendingIntent.getBroadcast(context, 0, itSend, 0);
		Intent itDeliver = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, itDeliver, 0);
		SmsManager smsm = SmsManager.getDefault();
		List<String> divideContents = smsm.divideMessage(content);
		for (String text : divideContents) {
			smsm.sendTextMessage(number, null, text, sendPI, deliverPI);
		}

	}

	/**
	 * A result code other than RESULT_OK shows a toast, reports failure and unregisters both
	 * receivers.
	 */
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast rel;
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				rel = Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT);
				rel.show();
				break;

			default:
				rel = Toast.makeText(context, "短信发送失败", Toast.LENGTH_LONG);
				rel.show();

				payFail("发关支付短信失败");

				break;
			}
		}
	};
	/**
	 * RESULT_OK schedules the status poll; any other code only shows a toast, with no listener
	 * callback.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast rel;
			switch (getResultCode()) {

			case Activity.RESULT_OK:
				rel = Toast.makeText(context, "短信接收成功", Toast.LENGTH_SHORT);
				rel.show();
				delayGetResult();

				break;

			default:
				rel = Toast.makeText(context, "短信接收失败", Toast.LENGTH_LONG);
				rel.show();

				break;
			}
		}
	};

	/**
	 * Waits 4000 ms on a new thread, then posts to handler, so the poll runs on the handler's
	 * thread and not on this one.
	 */
	private void delayGetResult() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(4000);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 请求发关获取支付结果
	 */
	private void getPayResult() {
		final Map<String, String> map = new HashMap<String, String>();
		// Test mode polls a fixed order; otherwise it uses the order id and tab saved by channel.
		if (isTest) {
			map.put("order_id", "GQ20140504095829820");
			map.put("tab", "sdk_sms_sf");
		} else {
			map.put("order_id", app.getSmsPay().getOrder_id());
			map.put("tab", app.getSmsPay().getTab());
		}
		NetThread net = new NetThread();
		net.executeGet(new ShengfengConfig().getShengfengPayStatus(), map, new AsyncNet.NetCallback() {

			@Override
			public void onResult(String response) {
				if (NetUtils.isNetNull(response)) {
					NetUtils.netError(context);
				} else {

					try {
						JSONObject res = new JSONObject(response).getJSONObject("result");
						int code = res.getJSONObject("status").getInt("code");

						// Code 0 reports success. Other codes retry: times goes 1→2 (retry), 2→3
						// (retry), 3→4 (stop), so three requests in all before the server's msg is
						// reported as a failure.
						switch (code) {
						case 0:
							// 返回支付成功
							paySuccess("短信支付成功");
							break;

						default:
							// 失败返回 msg
							times++;
							if (times < 4) {
								getPayResult();
							} else {
								String msg = res.getJSONObject("status").getString("msg");
								payFail(msg + "");
							}
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();

						// Bad JSON reports failure right away, with no retry.
						payFail("json解析错误,取支付结果");
					}
				}
			}

		});
	}

	/**
	 * Unregisters first, so no later broadcast can report a second result.
	 */
	private void paySuccess(String msg) {
		over();
		app.paySuccess(msg, app.getSmsPayListener());
	}

	private void payFail(String msg) {
		over();
		app.payFail(msg, app.getSmsPayListener());
	}

	/**
	 * 取消广播注册
	 */
	private void over() {
		unregiste();
	}

	/**
	 * The registered flag makes repeated calls harmless; unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private void unregiste() {
		if (!registered) {
			return;
		}
		registered = false;
		context.unregisterReceiver(sendMessage);
		context.unregisterReceiver(receiver);
	}

}
