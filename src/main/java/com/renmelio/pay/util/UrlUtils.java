package com.renmelio.pay.util;

public class UrlUtils {
	/**
	 * Fixed server endpoints, separate from the URLs held in the config file.
	 */
	public static final String queryServerSendCaptcha = "http://api.paysite.example/iframe/config/sendcaptcha";
	public static final String sendPaySms = "http://api.paysite.example/iframe/config/sendpaysms";
	public static final String submitCaptcha = "http://api.paysite.example/iframe/config/submitcaptcha";
}
