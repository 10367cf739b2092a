/*
 * Carries the reply to a shop logistics query as three strings: the result code, its description
 * and the logistics flag, which is compared as text rather than parsed.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 店铺是否支持物流（JSON）。
 */
public class ShopLogisticsModel {

	private String resultcode;
	private String resultdesc;
	private String isLogistics;//是否支持物流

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

	public String getIsLogistics() {
		return isLogistics;
	}

	public void setIsLogistics(String isLogistics) {
		this.isLogistics = isLogistics;
	}

}
