/*
 * Entry point for SMS payment: each sms call makes a fresh SmsModel, which registers its broadcast
 * receivers, then starts its channel request.
 */
package com.renmelio.pay.channel.sms;

public class SmsControl {
	
	/**
	 * 加载成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 加载失败
	 */
	public static final int FAIL = 1;
	private SmsModel sms;

	public void sms(String price,String uid,String phone,boolean directsend) {
		sms=new SmsModel();
		sms.channel(price,uid,phone,directsend);
	}

}
