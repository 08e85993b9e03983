/*
 * Adds onGetNumMessage, which hands the caller a number and a message string.
 */
package com.renmelio.pay;

/**
 * 扩展回调接口
 *
 */
public interface SmsPayListener extends PayListener {
	public void onGetNumMessage(String num, String message);
}
