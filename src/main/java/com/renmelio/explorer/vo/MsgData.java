package com.renmelio.explorer.vo;

/**
 * Holds a token and its seckey as strings.
 */
public class MsgData {
	private String token;
	private String seckey;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSeckey() {
		return seckey;
	}

	public void setSeckey(String seckey) {
		this.seckey = seckey;
	}
}
