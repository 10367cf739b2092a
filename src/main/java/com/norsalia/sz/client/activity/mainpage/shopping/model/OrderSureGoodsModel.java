/*
 * Carries one goods line of an order being confirmed: goods and sku keys, name, picture, price and
 * discount price, quantity, spec text, and per-goods delivery time and description. Every field is
 * a String that stays null until its setter runs, so numbers such as price and skunum must be
 * parsed by whoever uses them.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 确认订单——商品
 */
public class OrderSureGoodsModel implements Serializable {
	/**
	 * Fixed at 1L, so serialized copies stay readable after fields are added or removed. Changing
	 * it makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String goodskey;
	private String goodsname;
	private String goodspic;
	private String skukey;
	private String price;
	private String discountprice;// 优惠价
	private String activitygoodsid;
	private String skunum;// 数量
	private String skudesc;// 规格描述
	/**
	 * Each goods line carries its own arrive time and description. This class has no link to the
	 * order-level arrive fields of OrderSureModel.
	 */
	private String arrive_time;
	private String arrive_desc;

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	public String getSkukey() {
		return skukey;
	}

	public void setSkukey(String skukey) {
		this.skukey = skukey;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscountprice() {
		return discountprice;
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}

	public String getActivitygoodsid() {
		return activitygoodsid;
	}

	public void setActivitygoodsid(String activitygoodsid) {
		this.activitygoodsid = activitygoodsid;
	}

	public String getSkunum() {
		return skunum;
	}

	public void setSkunum(String skunum) {
		this.skunum = skunum;
	}

	public String getSkudesc() {
		return skudesc;
	}

	public void setSkudesc(String skudesc) {
		this.skudesc = skudesc;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getArrive_desc() {
		return arrive_desc;
	}

	public void setArrive_desc(String arrive_desc) {
		this.arrive_desc = arrive_desc;
	}
}
