/*
 * Fetches the available payment channels in three asynchronous steps. charge saves the request and
 * downloads a config file on a background thread, then hands the outcome to downloadHandler. On
 * success the handler queries the channel service and parses its JSON into ChannelData entries.
 * The list is stored on the instance and passed to the callback with the caller's flag, while
 * failures at any step go to the global listener through app.payFail. Request parameters live in
 * instance fields, so overlapping charge calls on one instance overwrite each other.
 */
package com.renmelio.pay.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renmelio.pay.PayListener;
import com.renmelio.pay.config.ChannelConfig;
import com.renmelio.pay.data.ChannelData;
import com.renmelio.pay.util.AsyncNet;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.pay.util.DeviceInfo;
import com.renmelio.pay.util.DownLoadConfig;
import com.renmelio.pay.util.NetThread;
import com.renmelio.pay.util.PayApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannel {
	
	private Context context;
	private PayApplication app;
	private PayListener callback;
	private String flag;
	private String lid;
	String money;
	String phone;
	private List<ChannelData> list;
	

	public PayChannel(Context c) {
		this.context = c;
		app = PayApplication.getInstance();
	}

	/**
	 * 下载配置文件后获取通道，结果通过callback回调
	 * 
	 * @param lid
	 * @param money
	 *            可为空
	 * @param phone
	 *            可为空
	 * @param callback
	 * @param flag
	 */
	public void charge(String lid, String money, String phone, PayListener callback, String flag) {
		// getChannel reads these fields later on the handler's thread, so they must be set before
		// the download starts.
		this.callback = callback;
		this.flag = flag;
		this.lid = lid;
		this.money = money;
		this.phone = phone;
		String path = "http://sdk.example/iframe/config/sdk.xml";
		downloadconfig(path);
	}

	/**
	 * 获取所有渠道
	 */
	@SuppressWarnings("deprecation")
	private void getChannel() {
		AsyncNet.NetCallback netCallback = new AsyncNet.NetCallback() {
			@Override
			public void onResult(String result) {
				// Expected shape is result.status.code, where 0 means success and status.msg
				// carries the failure text. A missing key or a non-JSON body throws JSONException
				// and is reported as a network error.
				try {
					JSONObject json = new JSONObject(result);
					JSONObject json_result = json.getJSONObject("result");
					int code = json_result.getJSONObject("status").getInt("code");
					if (code != 0) {
						app.payFail(json_result.getJSONObject("status").getString("msg"), app.getPayListener());
					} else {
						JSONObject json_data = json_result.getJSONObject("data");
						List<ChannelData> list = new ArrayList<ChannelData>();
						chargeAnalyzeAllChannel(list, json_data);
						// Keeps the latest list on the instance as well as passing it to the
						// callback.
						PayChannel.this.list = list;
						// Success goes to the callback given to charge, while failures go to
						// app.getPayListener(); KsPay passes the same listener for both.
						callback.onGetChannel(list, flag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					app.payFail("获取通道时网络返回错误", app.getPayListener());
				}
			}
		};

		queryChannel(lid, phone, netCallback);

	}

	private void downloadconfig(String path) {
		new Thread() {

			public void run() {
				boolean isok = false;
				// time starts at 2, and the first try drops it to 1. A failure allows a second try
				// that drops it to 0. So there are at most two downloads, and a success on the
				// first try stops the loop.
				int time = 2;// 尝试次数
				while (time > 0 && !isok) {
					time--;
					isok = DownLoadConfig.downloadToCache(path);
				}

				// A message with what 1 and a Boolean obj carries the outcome back to the
				// Handler's thread, where the later callbacks run.
				Message msg = downloadHandler.obtainMessage(1);
				msg.obj = isok;
				msg.sendToTarget();
			};

		}.start();

	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this PayChannel. Constructing it on a thread without a Looper throws.
	 */
	private Handler downloadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			boolean isok = (Boolean) msg.obj;
			System.out.println("下载配置文件：" + isok);
			// 失败
			if (!isok) {
				app.payFail("下载配置文件失败", app.getPayListener());
				return;
			}

			getChannel();
		};
	};

	/**
	 * 解析短信、支付宝、点卡三类通道
	 * 
	 * @param list
	 * @param json_data
	 */
	private void chargeAnalyzeAllChannel(List<ChannelData> list, JSONObject json_data) {
		// Each section is looked up separately, so a missing sms, alipay or card object only skips
		// that section.
		JSONObject sms = null;
		try {
			sms = json_data.getJSONObject("sms");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject alipay = null;
		try {
			alipay = json_data.getJSONObject("alipay");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject card = null;
		try {
			card = json_data.getJSONObject("card");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 短信
		if (sms != null) {
			try {
				JSONArray data = sms.getJSONArray("data");
				addListItem(list, data, sms.getString("title"), DataConstant.ChannelId.SMS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 支付宝
		if (alipay != null) {
			try {
				JSONArray data = alipay.getJSONArray("data");
				addListItem(list, data, alipay.getString("title"), DataConstant.ChannelId.ALIPAY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// card
		if (card != null) {
			try {
				JSONArray data = card.getJSONArray("data");
				addListItem(list, data, card.getString("title"), DataConstant.ChannelId.CARD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every key is required. A missing one throws after earlier items were added, so a section can
	 * be cut short but keeps its first entries. Example: three items where the second lacks
	 * "eglob" add only the first.
	 */
	private void addListItem(List<ChannelData> list, JSONArray data, String title, String channelid) throws JSONException {
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);
			String id = obj.getString("id");

			String operators = obj.getString("operators");
			String sellerName = obj.getString("sellerName");
			String lid = obj.getString("lid");
			String money = obj.getString("money");
			String type = obj.getString("type");
			String eglob = obj.getString("eglob");
			// title and channelid come from the section, so every item of one section shares them.
			ChannelData c = new ChannelData(id, operators, sellerName, lid, money, type, title, channelid, eglob);
			list.add(c);
		}
	}

	/**
	 * 通道查询
	 * 
	 * @param lid
	 * @param phone
	 * @param netCallback
	 */
	private void queryChannel(String lid, String phone, AsyncNet.NetCallback netCallback) {
		DeviceInfo device = new DeviceInfo(context);
		Map<String, String> logmap = new HashMap<String, String>();
		// Device details are wrapped in one JSON object and sent URL-encoded as a single "log"
		// parameter.
		logmap.put("mobile", device.getNativePhoneNumber());
		logmap.put("phone", device.getBuildMode());
		logmap.put("version", device.getSDKVersion());
		logmap.put("author", "developer");
		JSONObject json = new JSONObject(logmap);

		Map<String, String> map = new HashMap<String, String>();
		// URLEncoder.encode(String) encodes with the platform's default charset.
		map.put("log", URLEncoder.encode(json.toString()));
		map.put("lid", lid);
		// mob is left out when phone is null or empty, so the request then carries only log and
		// lid.
		if (!TextUtils.isEmpty(phone))
			map.put("mob", phone);
		String url = new ChannelConfig().getChannelUrl();

		// The GET response is delivered to netCallback, whose onResult in getChannel parses it.
		new NetThread().executeGet(url, map, netCallback);
	}

}
