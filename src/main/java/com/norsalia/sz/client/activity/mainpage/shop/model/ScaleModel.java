/*
 * Pairs a goods specification with its list of allowed values. It is serializable, so the
 * specification travels with its GoodsVModel entries, and the list is stored and returned by
 * reference.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品规格（销售属性）及其取值列表；orderFlag 是规格在商品中的顺序（数字文本）。
 */
public class ScaleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pkey;//规格key
	private String pname;//规格名称
	/**
	 * The order is numeric text, so parse it before sorting: as strings, "10" sorts ahead of "2".
	 */
	private String orderFlag;//规格顺序
	private ArrayList<GoodsVModel> goodsVModels;//规格取值

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	public ArrayList<GoodsVModel> getGoodsVModels() {
		return goodsVModels;
	}

	public void setGoodsVModels(ArrayList<GoodsVModel> goodsVModels) {
		this.goodsVModels = goodsVModels;
	}

}
