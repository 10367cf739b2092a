/*
 * Describes one home page category entry, which opens either a goods category or a link.
 * isgoodstype decides which: "0" means goodstypekey and isend apply, and any other value means url
 * applies. The model itself does not enforce that only one side is filled.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 首页分类
 */
public class MainClassifyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classifyname;	// 分类名称
	private String picurl;	// 分类图标
	private String url;	// 非商品分类跳转链接
	private String isgoodstype;	// 0:商品分类 其他:链接
	private String goodstypekey;	// 商品分类主键
	private String isend;	// 是否最后一级 1:是 0:不是

	public String getClassifyname() {
		return classifyname;
	}

	public void setClassifyname(String classifyname) {
		this.classifyname = classifyname;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsgoodstype() {
		return isgoodstype;
	}

	public void setIsgoodstype(String isgoodstype) {
		this.isgoodstype = isgoodstype;
	}

	public String getGoodstypekey() {
		return goodstypekey;
	}

	public void setGoodstypekey(String goodstypekey) {
		this.goodstypekey = goodstypekey;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}
}
