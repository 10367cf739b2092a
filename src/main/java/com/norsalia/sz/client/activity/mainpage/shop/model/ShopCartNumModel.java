/*
 * Holds the cart totals for one shop: the goods count, the money, the starting price, the
 * delivery-fee terms and a result description. It implements Serializable, and every field is a
 * String set and read without parsing. Any check, such as whether money reaches startingPrice, has
 * to be done by the caller on parsed numbers.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;

/**
 *@Description:购物车中商品、商家相关信息
 */
public class ShopCartNumModel implements Serializable{
	/**
	 * Fixed at 1L so serialized copies stay readable after compatible field changes. Changing it
	 * breaks reading copies written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsNum;//数量
	private String money;//金额
	private String shopKey;//商家ID
	private String startingPrice;//起送价
	/**
	 * dispatchFree and freeDispatchFee differ by one word but are separate fields, so setting one
	 * leaves the other untouched.
	 */
	private String dispatchFree;//免配送费
	private String freeDispatchFee;//免配送费金额
	/**
	 * isDispatchFee is a yes/no value kept as text, so a test must match the exact string
	 * supplied, and null matches neither answer.
	 */
	private String isDispatchFee;//是否收取配送费
	private String dispatchDesc;//配送费描述
	private String resultdesc;//结果描述

	public String getDispatchDesc() {
		return dispatchDesc;
	}

	public void setDispatchDesc(String dispatchDesc) {
		this.dispatchDesc = dispatchDesc;
	}

	public String getDispatchFree() {
		return dispatchFree;
	}

	public void setDispatchFree(String dispatchFree) {
		this.dispatchFree = dispatchFree;
	}

	public String getFreeDispatchFee() {
		return freeDispatchFee;
	}

	public void setFreeDispatchFee(String freeDispatchFee) {
		this.freeDispatchFee = freeDispatchFee;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getShopKey() {
		return shopKey;
	}

	public void setShopKey(String shopKey) {
		this.shopKey = shopKey;
	}

	public String getStartingPrice() {
		return startingPrice;
	}

	public void setStartingPrice(String startingPrice) {
		this.startingPrice = startingPrice;
	}

	public String getIsDispatchFee() {
		return isDispatchFee;
	}

	public void setIsDispatchFee(String isDispatchFee) {
		this.isDispatchFee = isDispatchFee;
	}
}
