/*
 * Plain holder for one release, filled by Gson through reflection and read only through getters;
 * toString lists every field for logging.
 */
package com.jalvotra.bean;

/**
 * The release that the update server announces, read by Gson from its "data" object.
 */
public class UpdataInfo {

	private String app_name;
	private String download_url;
	private String app_version_public;
	/**
	 * Boxed, so a field missing from the JSON stays null; unboxing app_version_code or is_bugfix
	 * into an int would then throw NullPointerException.
	 */
	private Integer app_version_code;
	private String app_version_explain;
	private Integer is_bugfix;
	private String md5;

	public String getApp_name() {
		return app_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getApp_version_public() {
		return app_version_public;
	}

	public Integer getApp_version_code() {
		return app_version_code;
	}

	public String getApp_version_explain() {
		return app_version_explain;
	}

	public Integer getIs_bugfix() {
		return is_bugfix;
	}

	public String getMd5() {
		return md5;
	}

	@Override
	public String toString() {
		return "UpdataInfo [app_name=" + app_name + ", download_url=" + download_url
				+ ", app_version_public=" + app_version_public + ", app_version_code=" + app_version_code
				+ ", app_version_explain=" + app_version_explain + ", is_bugfix=" + is_bugfix
				+ ", md5=" + md5 + "]";
	}
}
