/*
 * Payment callback contract. onGetChannel receives the parsed channel list together with the flag
 * passed to getChannel, and onResult receives a string map. The constants are status codes: 100
 * and 101 for success and order submission, 200 and 201 for failure and cancellation.
 */
package com.renmelio.pay;

import com.renmelio.pay.data.ChannelData;

import java.util.List;
import java.util.Map;

/**
 * 回调接口，即使失败也会回调它
 *
 */
public interface PayListener {
	/**
	 * 成功
	 */
	public static final int PAY_OK = 100;
	/**
	 * 正在提交订单信息
	 */
	public static final int PAY_ORDER_SUBMIT = 101;
	/**
	 * 失败
	 */
	public static final int PAY_FAIL = 200;
	/**
	 * 取消支付
	 */
	public static final int PAY_CANCEL = 201;

	public void onGetChannel(List<ChannelData> channellist, String type);

	public void onResult(Map<String, String> map);
}
