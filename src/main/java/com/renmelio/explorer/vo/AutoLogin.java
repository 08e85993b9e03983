/*
 * Plain holder of three int constants and three public string fields, with no behaviour of its
 * own.
 */
package com.renmelio.explorer.vo;

public class AutoLogin {
	public static final int YD 	= 0;
	public static final int LT 	= 1;
	public static final int DX 	= 2;
	
	public String key;
	
	public String checkURL;
	
	public String smsTo;
}
