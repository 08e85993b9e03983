package com.renmelio.explorer.vo;

import java.io.Serializable;

/**
 * A bookmarked page, kept as a row of the BookMark table; checked is the screen's mark and is not
 * stored.
 */
public class BookMark implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String url;
	private String timestamp;
	/**
	 * transient, so the mark comes back false after the bookmark passes through an Intent extra.
	 */
	private transient boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
