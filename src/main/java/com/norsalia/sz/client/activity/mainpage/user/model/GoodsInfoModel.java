/*
 * Pairs a goods key with a quantity for a purchase-limit check. goodsNum is a plain int and reads
 * 0 until set.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 限购查询的商品信息
 */
public class GoodsInfoModel {
	private String goodsKey;// 商品key
	private int goodsNum;// 购买数量

	public String getGoodsKey() {
		return goodsKey;
	}

	public void setGoodsKey(String goodsKey) {
		this.goodsKey = goodsKey;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
}
