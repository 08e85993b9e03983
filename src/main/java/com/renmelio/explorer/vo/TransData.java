/*
 * Serializable wrapper around a list of ChannelData; writing it out also needs ChannelData and the
 * list implementation to be serializable.
 */
package com.renmelio.explorer.vo;

import com.renmelio.pay.data.ChannelData;

import java.io.Serializable;
import java.util.List;

public class TransData implements Serializable{
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 155958677718L;
	
	private List<ChannelData> smsChannelList;

	public List<ChannelData> getSmsChannelList() {
		return smsChannelList;
	}

	public void setSmsChannelList(List<ChannelData> smsChannelList) {
		this.smsChannelList = smsChannelList;
	}

	
	
}
