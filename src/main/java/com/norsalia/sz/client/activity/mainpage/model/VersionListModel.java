/*
 * Serializable record of one app version entry: version code, description, download location,
 * update flag, picture and hint text, all stored as strings with plain accessors and no parsing or
 * validation.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versioncode;	// 版本号
	private String versiondesc;	// 版本描述
	private String versionurl;	// 下载地址
	/**
	 * Kept as text rather than a boolean, so the code that reads it decides which string means a
	 * forced update; nothing here converts it.
	 */
	private String isDownload;	// 是否强制更新
	private String picUrl;	// 图片
	private String hintName;	// 提示语（slogan）

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersiondesc() {
		return versiondesc;
	}

	public void setVersiondesc(String versiondesc) {
		this.versiondesc = versiondesc;
	}

	public String getVersionurl() {
		return versionurl;
	}

	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getHintName() {
		return hintName;
	}

	public void setHintName(String hintName) {
		this.hintName = hintName;
	}
}
