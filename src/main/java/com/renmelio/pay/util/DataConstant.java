package com.renmelio.pay.util;

public class DataConstant {
	/**
	 * Key constant used across the payment code.
	 */
	public static final String KEY = "PLACEHOLDER_KEY";

	/** 支付渠道ID */
	public static class ChannelId {
		public static final String SMS = "1";// 短信
		public static final String ALIPAY = "2";// 支付宝
		public static final String CARD = "3";// 话费卡
	}

	/** 支付ID标识 */
	public static class Id {
		public static final String SHENGFENG_DX = "2";// 盛峰电信
		public static final String SHENGFENG_LT = "3";// 盛峰联通
		public static final String MM = "5";
		public static final String ALIPAY = "6";// 支付宝
		public static final String CARD = "7";// 话费卡
	}

	/** 站点ID */
	public static class Siteid {
		/**
		 * The purchase module has an empty site id.
		 */
		public static final String BUY = "";// 购买模块
		public static final String CHARGE = "10001";// 充值模块
	}

	/** 运营商代号 */
	public static class CardOperator {
		/**
		 * These codes match the values returned by DeviceInfo.getProvidersCode.
		 */
		public static final String YD = "1";// 移动
		public static final String LT = "2";// 联通
		public static final String DX = "3";// 电信
	}
}
