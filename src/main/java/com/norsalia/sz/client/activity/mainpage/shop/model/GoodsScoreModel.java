/*
 * Carries the reply to a goods score query as three strings: the result code, its description and
 * the score held in count.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 商品评分（JSON）。
 */
public class GoodsScoreModel {

	private String resultcode;
	private String resultdesc;
	private String count;//评分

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
