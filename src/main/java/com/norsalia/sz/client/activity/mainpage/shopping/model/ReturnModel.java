/*
 * Holds a result code and the refund-order count as strings, so callers must parse count
 * themselves. This class is not Serializable.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

/**
 * 是否有退款订单
 */
public class ReturnModel {
	private String resultCode;
	private String count;// 退款订单数

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
