/*
 * Reply to a print-order-details request, reduced to a result code and its description. It
 * declares these two fields itself and does not extend ResultModel.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 打印订单详情的结果
 */
public class PrintModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultcode;
	private String resultdesc;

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
}
