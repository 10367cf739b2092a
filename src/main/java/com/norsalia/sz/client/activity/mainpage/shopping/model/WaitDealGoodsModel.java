/*
 * Holds one goods line of a pending merchant order as five text fields with plain accessors.
 * Quantity and amount are Strings, so nothing here multiplies or totals them. WaitDealOrderModel
 * keeps a list of these.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 商户待处理订单——商品
 */
public class WaitDealGoodsModel implements Serializable {
	/**
	 * Fixed serial version; any field not set or not present in the stream stays null.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsname;
	private String goodspic;
	private String tranamount;
	private String purchasenum;
	private String goodsspec;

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

	public String getTranamount() {
		return tranamount;
	}

	public void setTranamount(String tranamount) {
		this.tranamount = tranamount;
	}

	public String getPurchasenum() {
		return purchasenum;
	}

	public void setPurchasenum(String purchasenum) {
		this.purchasenum = purchasenum;
	}

	public String getGoodsspec() {
		return goodsspec;
	}

	public void setGoodsspec(String goodsspec) {
		this.goodsspec = goodsspec;
	}
}
