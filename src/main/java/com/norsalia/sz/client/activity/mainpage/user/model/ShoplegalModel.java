/*
 * Holds a merchant's legal-representative details as returned by the server, together with the
 * reply's result code and description. shopkey identifies the merchant the details belong to. All
 * values are plain strings, and the ID number and phone are stored as sent, with no format check
 * in this class.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 商户法人信息
 */
public class ShoplegalModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultcode;
	private String resultdesc;
	private String shopkey;
	private String legalperson;// 法人
	private String idnum;// 身份证号
	private String phonenumber;// 法人手机号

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

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getLegalperson() {
		return legalperson;
	}

	public void setLegalperson(String legalperson) {
		this.legalperson = legalperson;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
