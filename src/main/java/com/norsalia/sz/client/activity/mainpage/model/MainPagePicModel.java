/*
 * Holds one home page picture with its target link and title. sort says where the picture belongs,
 * using the three values in its field comment. Because sort is a string, it must be compared as
 * text; for example, "3", not 3.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 首页运营广告图
 */
public class MainPagePicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sort;	// 1:运营广告 2:团购 3:顶部运营广告
	private String picurl;	// 图片链接
	private String visiturl;	// 跳转链接
	private String newsdesc;	// 标题

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getVisiturl() {
		return visiturl;
	}

	public void setVisiturl(String visiturl) {
		this.visiturl = visiturl;
	}

	public String getNewsdesc() {
		return newsdesc;
	}

	public void setNewsdesc(String newsdesc) {
		this.newsdesc = newsdesc;
	}
}
