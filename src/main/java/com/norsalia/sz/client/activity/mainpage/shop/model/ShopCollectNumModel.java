/*
 * Carries the reply to a shop count query as three strings: the result code, its description and
 * the count.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 店铺收藏数（JSON）；店铺审核状态也用它带回 resultcode。
 */
public class ShopCollectNumModel {

	private String resultcode;
	private String resultdesc;
	private String count;//收藏数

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
