/*
 * Pairs a goods name with the pre-payment check text for it. Both strings are null until set, and
 * the class is Serializable so it can be passed between screens.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 支付前校验信息
 */
public class PayCheckInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goodsname;// 商品名称
	private String checkinfo;// 校验提示

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getCheckinfo() {
		return checkinfo;
	}

	public void setCheckinfo(String checkinfo) {
		this.checkinfo = checkinfo;
	}
}
