/*
 * Mutable record of one recharge: int ids, two long times, int money and egold amounts, and string
 * buy name and pay type. Each field has a getter and setter that store the value unchanged.
 */
package com.renmelio.explorer.vo;

public class RechargeRecord {
	private int payid;

	public int getPayid() {
		return payid;
	}

	public void setPayid(int payid) {
		this.payid = payid;
	}

	public int getSiteid() {
		return siteid;
	}

	public void setSiteid(int siteid) {
		this.siteid = siteid;
	}

	public long getBuytime() {
		return buytime;
	}

	public void setBuytime(long buytime) {
		this.buytime = buytime;
	}

	public String getBuyname() {
		return buyname;
	}

	public void setBuyname(String buyname) {
		this.buyname = buyname;
	}

	public long getRettime() {
		return rettime;
	}

	public void setRettime(long rettime) {
		this.rettime = rettime;
	}

	/**
	 * Declaring fields after some accessors has no effect. Unset int and long fields default to 0
	 * and strings to null.
	 */
	private int siteid;
	private long buytime;
	private String buyname;
	private long rettime;
	private int buyid;
	/**
	 * money and egold are ints, so they hold whole numbers only.
	 */
	private int money;
	private int egold;
	private String paytype;

	public int getBuyid() {
		return buyid;
	}

	public void setBuyid(int buyid) {
		this.buyid = buyid;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getEgold() {
		return egold;
	}

	public void setEgold(int egold) {
		this.egold = egold;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
}
