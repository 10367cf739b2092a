/*
 * Holds the reply to an add-or-edit address request: a result code, its text, and the key given to
 * the address. It is Serializable with a fixed serialVersionUID, so it can travel in an Intent or
 * Bundle.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 添加/修改收货地址的结果
 */
public class AddAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultcode;
	private String resultdesc;
	private String addresskey;// 新地址的key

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

	public String getAddresskey() {
		return addresskey;
	}

	public void setAddresskey(String addresskey) {
		this.addresskey = addresskey;
	}
}
