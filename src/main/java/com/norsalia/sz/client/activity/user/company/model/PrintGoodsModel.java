package com.norsalia.sz.client.activity.user.company.model;

import java.io.Serializable;

/**
 * 小票中的一个商品
 */
public class PrintGoodsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goodsName;
	private String goodsSku;
	private String goodsNum;
	private String goodsPrice;
	private String goodsTotal;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsSku() {
		return goodsSku;
	}

	public void setGoodsSku(String goodsSku) {
		this.goodsSku = goodsSku;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsTotal() {
		return goodsTotal;
	}

	public void setGoodsTotal(String goodsTotal) {
		this.goodsTotal = goodsTotal;
	}
}
