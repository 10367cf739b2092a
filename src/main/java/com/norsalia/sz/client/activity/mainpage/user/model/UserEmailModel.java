package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 用户绑定邮箱查询结果
 */
public class UserEmailModel {
	private String resultcode; // 0已绑定
	private String resultdesc; // 返回描述
	private String email; // 邮箱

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
