package com.renmelio.explorer.vo;

/**
 * What the update check reads: the newest version and where to download it.
 */
public class UpdateInfo {
	/**
	 * Dotted numbers compared by Logcat.isNewer; the url is opened with ACTION_VIEW.
	 */
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
