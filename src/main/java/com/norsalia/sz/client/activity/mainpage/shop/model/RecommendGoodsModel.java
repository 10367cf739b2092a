/*
 * Holds one recommended goods item of a shop as plain strings, with name, picture, price, sales
 * and an ordering value.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 店铺推荐商品（RecommentGoodsAnalysis 解析）。
 */
public class RecommendGoodsModel {

	private String goodsname;//商品名称
	private String goodspic;//商品图片
	private String price;//价格
	private String sale;//销量
	/**
	 * The ordering value is text, so sorting it as a string puts "10" before "2"; parse it to a
	 * number before comparing.
	 */
	private String orderflag;//排序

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getOrderflag() {
		return orderflag;
	}

	public void setOrderflag(String orderflag) {
		this.orderflag = orderflag;
	}

}
