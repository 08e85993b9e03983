package com.renmelio.pay.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

	private Context context;
	private TelephonyManager telephonyManager;
	private String IMSI;

	public DeviceInfo(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取手机本机号码，需要判断字符串是否为空或空字符串
	 * 
	 * @return
	 */
	public String getNativePhoneNumber() {
		String nativeNo = telephonyManager.getLine1Number();
		// Removes the +86 prefix only when 11 digits follow it, so "+8613800000000" becomes
		// "13800000000".
		if (!TextUtils.isEmpty(nativeNo) && nativeNo.startsWith("+86")
				&& nativeNo.length() == 14) {
			nativeNo = (String) nativeNo.subSequence(3, nativeNo.length());
		}
		// A null number becomes the string "null", not a null reference.
		return String.valueOf(nativeNo);
	}

	/**
	 * 获取手机服务商信息,需要加入权限<uses-permission
	 * android:name="android.permission.READ_PHONE_STATE"></uses-permission>
	 * 
	 * @return
	 */
	public String getProvidersName() {
		String ProvidersName = null;
		// 返回SIM卡的IMSI号
		IMSI = telephonyManager.getSubscriberId();
		// IMSI号前面3位460是国家，紧接着后面2位00 表示中国移动，01表示中国联通，03表示中国电信
		if (IMSI == null) {
			// Without a SIM id this returns the text "null", while an unknown carrier prefix
			// returns a real null, so callers must handle both.
			ProvidersName = "null";
		} else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "YD";

		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "LT";

		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "DX";

		}

		return ProvidersName;
	}

	/**
	 * 获取手机服务商信息,需要加入权限<uses-permission
	 * android:name="android.permission.READ_PHONE_STATE"></uses-permission>
	 * 
	 * @return
	 */
	public String getProvidersCode() {
		String ProvidersName = null;
		// 返回SIM卡的IMSI号
		IMSI = telephonyManager.getSubscriberId();
		// IMSI号前面3位460是国家，紧接着后面2位00 表示中国移动，01表示中国联通，03表示中国电信
		if (IMSI == null) {
			ProvidersName = "null";
		} else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			// Both 46000 and 46002 map to YD.
			ProvidersName = DataConstant.CardOperator.YD;

		} else if (IMSI.startsWith("46001")) {
			ProvidersName = DataConstant.CardOperator.LT;

		} else if (IMSI.startsWith("46003")) {
			ProvidersName = DataConstant.CardOperator.DX;

		}

		return ProvidersName;
	}

	/**
	 * 获取系统版本号
	 * 
	 * @return 数字
	 */
	public int getBuildSDKInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取系统版本相关信息
	 * 
	 * @return 逗号分隔的型号、SDK版本和系统版本
	 */
	public String getBuildInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(android.os.Build.MODEL);
		sb.append(",");
		sb.append(android.os.Build.VERSION.SDK);
		sb.append(",");
		sb.append(android.os.Build.VERSION.RELEASE);
		return sb.toString();
	}

	/**
	 * 获取手机型号
	 */
	public String getBuildMode() {

		return String.valueOf(android.os.Build.MODEL);
	}

	/**
	 * 获取SDK版本
	 */
	public String getSDKVersion() {

		return String.valueOf(android.os.Build.VERSION.SDK);
	}
}
