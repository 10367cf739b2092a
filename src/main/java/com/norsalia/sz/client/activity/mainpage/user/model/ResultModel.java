/*
 * Plain holder for a server reply's result code and description, with no logic; subclasses add
 * their own fields. Codes are strings, so success checks compare with "0".equals(...).
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 返回结果基类：resultcode / resultdesc，打印、订单编号、购物车修改等结果继承它。
 */
public class ResultModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 返回码，0 为成功 */
	private String resultcode;
	/** 返回码描述 */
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
