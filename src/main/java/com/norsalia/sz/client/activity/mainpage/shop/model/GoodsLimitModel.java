/*
 * Carries the reply to a purchase-limit query for one goods item as strings: the result code and
 * description, plus how many may be bought and over how many days.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 商品限购信息（JSON）。
 */
public class GoodsLimitModel {

	private String resultcode;
	private String resultdesc;
	/**
	 * Both limit values are text, so arithmetic on them needs parsing first, and a field never set
	 * is null.
	 */
	private String limitCount;//限购数量
	private String limitDate;//限购天数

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

	public String getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	public String getLimitDate() {
		return limitDate;
	}

	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}

}
