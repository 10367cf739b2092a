/*
 * Serializable bean for the reply to a points-earning request: a result code, its description and
 * the points gained. Each is kept as a String, so codes such as 020012 keep their leading zero.
 */
package com.norsalia.sz.client.model;

import java.io.Serializable;

/**
 * 积分变动结果（分享、签到等换取积分）。
 */
public class SourceModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 返回码，0 成功，020012 今日已达上限 */
	private String resultcode;
	private String resultdesc;
	/** 本次获得的积分 */
	private String points;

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

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
