/*
 * Same shape as NewsNumModel, but for the per-user unread count. The two are separate types, so
 * one cannot stand in for the other.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 未读消息数（按用户）
 */
public class NotReadNumModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultcode;	// 结果码
	private String count;	// 未读数量

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
