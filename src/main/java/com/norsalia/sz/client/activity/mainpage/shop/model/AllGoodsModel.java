/*
 * Holds one entry of a shop's full goods list as plain strings that go in through the setters and
 * come back unchanged through the getters. Nothing is checked or converted here, so prices and the
 * sold count stay text, and any field never set reads as null.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 店铺全部商品列表的一项（AllGoodsListAnalysis 解析）。
 */
public class AllGoodsModel {

	private String goodsKey;//商品key
	private String shopKey;//商家key
	private String goodsName;//商品名称
	private String goodsType;//商品分类
	private String goodsPics;//商品图片
	/**
	 * Both prices are strings, so comparing them or working out a discount needs parsing first,
	 * for example with BigDecimal.
	 */
	private String priceLow;//现价
	private String priceOld;//原价
	private String saleNum;//已售数量

	public String getGoodsKey() {
		return goodsKey;
	}

	public void setGoodsKey(String goodsKey) {
		this.goodsKey = goodsKey;
	}

	public String getShopKey() {
		return shopKey;
	}

	public void setShopKey(String shopKey) {
		this.shopKey = shopKey;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getGoodsPics() {
		return goodsPics;
	}

	public void setGoodsPics(String goodsPics) {
		this.goodsPics = goodsPics;
	}

	public String getPriceLow() {
		return priceLow;
	}

	public void setPriceLow(String priceLow) {
		this.priceLow = priceLow;
	}

	public String getPriceOld() {
		return priceOld;
	}

	public void setPriceOld(String priceOld) {
		this.priceOld = priceOld;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

}
