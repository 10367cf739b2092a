/*
 * Holds one home page goods item: its name, both prices as text, and the keys of the goods and its
 * service type. Because the prices are strings, any arithmetic or comparison, such as working out
 * a discount from price and nowPrice, needs parsing by the caller.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 首页商品
 */
public class MainPageGoodsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;	// 名称
	private String price;	// 原价
	private String nowPrice;	// 现价
	private String servicetypekey;	// 服务类型主键
	private String goodskey;	// 商品主键

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getServicetypekey() {
		return servicetypekey;
	}

	public void setServicetypekey(String servicetypekey) {
		this.servicetypekey = servicetypekey;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}
}
