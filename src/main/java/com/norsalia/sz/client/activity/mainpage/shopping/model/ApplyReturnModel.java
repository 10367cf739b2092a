/*
 * Holds one selectable refund or return reason as a key and display-name pair. It is Serializable,
 * so it can be carried in an Intent or Bundle.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 退款/退货申请类型（原因）
 */
public class ApplyReturnModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String categorykey;// 类型编码
	private String categoryname;// 类型名称

	public String getCategorykey() {
		return categorykey;
	}

	public void setCategorykey(String categorykey) {
		this.categorykey = categorykey;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
