/*
 * Serializable record for one welcome-page item with its name, picture address and jump target,
 * all strings that start null and are stored by the setters unchanged.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 欢迎页
 */
public class WelcomePageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataname;	// 名称
	private String picUrl;	// 图片链接
	private String dataUrl;	// 跳转链接

	public String getDataname() {
		return dataname;
	}

	public void setDataname(String dataname) {
		this.dataname = dataname;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
}
