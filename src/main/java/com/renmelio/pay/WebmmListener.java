package com.renmelio.pay;

/**
 * 扩展回调接口
 *
 */
public interface WebmmListener extends PayListener {
	/**
	 * 发送验证码成功，然后用户接受到短信后填写验证码并验证成功后回调此方法
	 * @param num 发送信息的目的号码
	 * @param message 发送的内容
	 */
	public void onVerifyCode(String num, String message);

	/**
	 * 请执行短信的发送，这里会回调此方法
	 * @param num
	 * @param message
	 */
	public void onPay(String num, String message);
}
