/*
 * Serializable record of one listed item with name, description, original and current price,
 * picture address and sold count, with plain accessors and no validation.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 衣食住行信息
 */
public class YiShiZhuXingModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;	// 名称
	private String desc;	// 描述
	/**
	 * Both prices are strings, so any arithmetic or formatting must parse them first; an unset
	 * price stays null.
	 */
	private String price;	// 原价
	private String nowPrice;	// 现价
	private String url;	// 图片链接
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int soldCount;	// 已售

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}
}
