/*
 * Holds one goods entry as read by ShopTypeAnalysis, which creates one per goodslist element and
 * calls the setter whose name matches each child tag. Every value, including prices, counts and
 * ratings, is kept as the raw element text. An empty element therefore arrives as the text null,
 * and any numeric use needs parsing by the reader.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

public class GoodsListModel {
	

	private String assessnum;
	private String goodsid;
	private String goodskey;
	private String shopkey;
	private String goodsname;
	private String goodstype;
	/**
	 * The price fields stay strings; nothing in this class compares or converts them.
	 */
	private String priceold;
	private String pricelow;
	private String priceinterval;
	private String salenum;
	private String goodspics;
	private String deliveryspeed;
	private String serviceattitude;
	private String describematch;
	private String gradenum;
	/**
	 * The only field not filled from a child tag. ShopTypeAnalysis sets it when the goodslist
	 * closes, copying the typename read most recently before that point.
	 */
	private String typename;
	private String buycount;
	private String priceval;
	private String activityprice;
	private String limitcount;
	private String goodsremain;

	
	public String getAssessnum() {
		return assessnum;
	}

	public void setAssessnum(String assessnum) {
		this.assessnum = assessnum;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

	public String getPriceold() {
		return priceold;
	}

	public void setPriceold(String priceold) {
		this.priceold = priceold;
	}

	public String getPricelow() {
		return pricelow;
	}

	public void setPricelow(String pricelow) {
		this.pricelow = pricelow;
	}

	public String getPriceinterval() {
		return priceinterval;
	}

	public void setPriceinterval(String priceinterval) {
		this.priceinterval = priceinterval;
	}

	public String getSalenum() {
		return salenum;
	}

	public void setSalenum(String salenum) {
		this.salenum = salenum;
	}

	public String getGoodspics() {
		return goodspics;
	}

	public void setGoodspics(String goodspics) {
		this.goodspics = goodspics;
	}

	public String getDeliveryspeed() {
		return deliveryspeed;
	}

	public void setDeliveryspeed(String deliveryspeed) {
		this.deliveryspeed = deliveryspeed;
	}

	public String getServiceattitude() {
		return serviceattitude;
	}

	public void setServiceattitude(String serviceattitude) {
		this.serviceattitude = serviceattitude;
	}

	public String getDescribematch() {
		return describematch;
	}

	public void setDescribematch(String describematch) {
		this.describematch = describematch;
	}

	public String getGradenum() {
		return gradenum;
	}

	public void setGradenum(String gradenum) {
		this.gradenum = gradenum;
	}

	public String getTypename() {
		return typename;
	}

	/**
	 * Called by ShopTypeAnalysis at the goodslist end tag, after the other setters for this entry
	 * have run.
	 */
	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getPriceval() {
		return priceval;
	}

	public void setPriceval(String priceval) {
		this.priceval = priceval;
	}

	public String getLimitcount() {
		return limitcount;
	}

	public void setLimitcount(String limitcount) {
		this.limitcount = limitcount;
	}

	public String getGoodsremain() {
		return goodsremain;
	}

	public void setGoodsremain(String goodsremain) {
		this.goodsremain = goodsremain;
	}

	public String getActivityprice() {
		return activityprice;
	}

	public void setActivityprice(String activityprice) {
		this.activityprice = activityprice;
	}

}
