/*
 * Bean of eight string fields with getters and setters that store and return values unchanged.
 * Nothing is validated or derived, and fields never set stay null.
 */
package com.renmelio.explorer.vo;

public class GetRequestParam {
	private String appid;
	
	
	/**
	 * Guid
	 */
	private String guid;
	
	/**
	 * 版本号
	 */
	private String av;

	private String ov;

	/**
	 * 屏幕
	 */
	private String sr;

	/**
	 * 设备名称
	 */
	private String dn;

	/**
	 * SIM卡登录类型
	 */
	private String nt;

	/**
	 * 获取手机放在sd的卡的imsi
	 */
	private String ci;

	/**
	 * Accessors are plain pass-throughs, with no null checks, trimming or format rules.
	 */
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAv() {
		return av;
	}

	public void setAv(String av) {
		this.av = av;
	}

	public String getOv() {
		return ov;
	}

	public void setOv(String ov) {
		this.ov = ov;
	}

	public String getSr() {
		return sr;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getNt() {
		return nt;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}
}
