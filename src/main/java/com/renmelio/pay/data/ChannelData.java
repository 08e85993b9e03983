package com.renmelio.pay.data;

import java.io.Serializable;

/**
 * A serializable record of payment channel fields, all kept as strings; money is a string too, so
 * it is never checked as a number.
 */
public class ChannelData implements Serializable {
	private static final long serialVersionUID = 1334392697636L;
	private String id;
	private String opeartors;
	private String sellerName;
	private String lid;
	private String money;
	private String type;
	private String title;
	private String channelid;
	private String eglob;

	public ChannelData() {
		super();
	}

	public ChannelData(String id, String opeartors, String sellerName,
			String lid, String money, String type, String title,
			String channelid, String eglob) {
		super();
		this.id = id;
		this.opeartors = opeartors;
		this.sellerName = sellerName;
		this.lid = lid;
		this.money = money;
		this.type = type;
		this.title = title;
		this.channelid = channelid;
		this.eglob = eglob;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpeartors() {
		return opeartors;
	}

	public void setOpeartors(String opeartors) {
		this.opeartors = opeartors;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getEglob() {
		return eglob;
	}

	public void setEglob(String eglob) {
		this.eglob = eglob;
	}

	@Override
	public String toString() {
		// channelid is left out. opeartors, sellerName and lid are joined with no separators, so
		// "1" and "ab" print as "1ab".
		return "id:" + id + "," + opeartors + sellerName + lid
				+ ",money:" + money + ",type:" + type + ",title:" + title
				+ ",eglob:" + eglob;
	}

}
