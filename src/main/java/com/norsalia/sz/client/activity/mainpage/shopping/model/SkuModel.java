/*
 * Holds one SKU's values as text fields, each with a plain getter and setter and no checks. Price,
 * stock and postage are Strings, so the reader parses them, and unset fields stay null. resultCode
 * sits on the same object as the item data, so one instance can carry both a response code and the
 * SKU values.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 商品sku
 */
public class SkuModel implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable after fields are added; fields
	 * missing from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String resultCode;
	private String skuKey;
	private String skuName;
	private String price;
	private String pricelow;
	private String stocknumber;
	private String stockunit;
	private String postage;
	private String stylekey;
	private String skupic;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getSkuKey() {
		return skuKey;
	}

	public void setSkuKey(String skuKey) {
		this.skuKey = skuKey;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPricelow() {
		return pricelow;
	}

	public void setPricelow(String pricelow) {
		this.pricelow = pricelow;
	}

	public String getStocknumber() {
		return stocknumber;
	}

	public void setStocknumber(String stocknumber) {
		this.stocknumber = stocknumber;
	}

	public String getStockunit() {
		return stockunit;
	}

	public void setStockunit(String stockunit) {
		this.stockunit = stockunit;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getStylekey() {
		return stylekey;
	}

	public void setStylekey(String stylekey) {
		this.stylekey = stylekey;
	}

	public String getSkupic() {
		return skupic;
	}

	public void setSkupic(String skupic) {
		this.skupic = skupic;
	}
}
