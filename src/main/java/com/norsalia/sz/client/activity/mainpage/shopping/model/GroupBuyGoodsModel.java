/*
 * Describes one goods line in a group buy: shop, goods and SKU keys, spec name, picture, name,
 * count and price, each a String behind a plain getter and setter. GroupBuyDetailInfoModel holds a
 * list of these, and being Serializable lets that list serialize with it. No serialVersionUID is
 * declared, so the runtime derives one from the class shape; adding or removing members changes
 * it.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 参与拼团的商品列表
 */
public class GroupBuyGoodsModel implements Serializable {
	/**
	 * 店铺key
	 */
	private String shopkey;
	
	public String getShopkey() {
		return shopkey;
	}
	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}
	/**
	 * 拼团商品Key
	 */
	private String goodskey;
	/*
	 * 商品规格
	 */
	private String naturename;
	
	/**
	 * 商品规格
	 */
	public String getNaturename() {
		return naturename;
	}
	public void setNaturename(String naturename) {
		this.naturename = naturename;
	}
	public String getGoodspic() {
		return goodspic;
	}
	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	/**
	 * 商品的图片
	 */
	private String goodspic;
	/**
	 * 商品的Key
	 * @return
	 */
	
	public String getGoodskey() {
		return goodskey;
	}
	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}
	/**
	 * 商品名字
	 * @return
	 */
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	/**
	 * sku的key
	 * @return
	 */
	public String getSkukey() {
		return skukey;
	}
	public void setSkukey(String skukey) {
		this.skukey = skukey;
	}
	/**
	 * 拼团商品的数量
	 * @return
	 */
	public String getGoodscount() {
		return goodscount;
	}
	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	private String goodsname;
	private String skukey;
	private String goodscount;
	/**
	 * goodscount and goodsprice are text, so any arithmetic needs both parsed first; for example,
	 * "2" and "9.50" give 19.00.
	 */
	private String goodsprice;

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
}
