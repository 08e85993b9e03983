/*
 * Submits a prepaid card payment. The card number, password, user id and operator go as GET
 * parameters to the card commit URL. The raw reply is appended to a file, then its data.state
 * decides whether PayApplication's pay listener receives success, failure or a generic failure.
 */
package com.renmelio.pay.channel.card;

import com.renmelio.pay.channel.webmm.WriteFile;
import com.renmelio.pay.config.CardConfig;
import com.renmelio.pay.util.AsyncNet;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.pay.util.NetThread;
import com.renmelio.pay.util.PayApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardModel {
	private PayApplication app = PayApplication.getInstance();

	/**
	 * Returns before the reply arrives; the callback reports the outcome.
	 */
	public void pay(String number, String password, String uid, String operator) {
		String head = new CardConfig().getCardCommitUrl();
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", "YOUR_API_KEY");
		param.put("type", DataConstant.ChannelId.CARD);
		param.put("uid", uid);
		param.put("siteid", DataConstant.Siteid.CHARGE);
		param.put("productid", operator);
		param.put("cardnumber", number);
		param.put("cardpass", password);

		NetThread net = new NetThread();
		net.executeGet(head, param, new AsyncNet.NetCallback() {

			@Override
			public void onResult(String result) {

				try {
					WriteFile.appendToFile(result + "");

					JSONObject res = new JSONObject(result).getJSONObject("result");

					// state ok reports success with the server's mess and error reports failure
					// with it; any other state gives the generic failure, while bad JSON or a
					// missing key gives the network-return error.
					String state = res.getJSONObject("data").getString("state");
					String mess = res.getJSONObject("data").getString("mess");

					if ("ok".equals(state)) {
						app.paySuccess(mess, app.getPayListener());
					} else if ("error".equals(state)) {
						app.payFail(mess, app.getPayListener());
					} else {
						app.payFail("充值失败", app.getPayListener());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					app.payFail("网络返回错误", app.getPayListener());
				}

			}
		});
	}

}
