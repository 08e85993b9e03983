package com.renmelio.explorer.vo;

/**
 * A server result: its status and its data, each kept as JSON text.
 */
public class Result {
	private String status;
	/**
	 * Kept unparsed; each reader parses it into its own type.
	 */
	private String data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
