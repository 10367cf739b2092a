/*
 * Carries the reply to a sales query for one goods item as three unparsed strings: the result
 * code, its description and the sales figure.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 单个商品销量（JSON）。
 */
public class GoodSalesModel {

	private String resultcode;
	private String resultdesc;
	private String sales;//销量

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

}
