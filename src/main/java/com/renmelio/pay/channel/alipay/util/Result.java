package com.renmelio.pay.channel.alipay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads Alipay's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class Result {
	/**
	 * What each resultStatus means.
	 */
	public static final Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("6002", "网络连接异常");
		sResultStatus.put("8000", "正在处理中");
	}

	private String resultStatus;

	public Result(String result) {
		resultStatus = getValue(result, "resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		// Parts are trimmed and tried in order. The first exact key={...} match wins, and a null
		// or unmatched answer gives null.
		for (String part : result.split(";")) {
			part = part.trim();
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// The value starts after "key={", two characters past the key. For example,
				// "resultStatus" is 12 characters, so in "resultStatus={9000}" the value runs from
				// index 14 to before the closing brace, giving "9000".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
