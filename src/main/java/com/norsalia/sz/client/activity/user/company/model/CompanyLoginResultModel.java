/*
 * Plain holder for the fields of a company login reply, filled by GetCompanyLoginResultAnalysis
 * and handed to the login listener; every value is the raw element text.
 */
package com.norsalia.sz.client.activity.user.company.model;

public class CompanyLoginResultModel {
	/**
	 * Per the parser's documentation, "0" means success and any other code is a failure.
	 */
	private String resultcode;
	/**
	 * Text describing the result code.
	 */
	private String resultdesc;
	private String account;
	private String userkey;
	private String secretkey;
	private String shopkey;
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
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUserkey() {
		return userkey;
	}
	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}
	public String getSecretkey() {
		return secretkey;
	}
	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}
	public String getShopkey() {
		return shopkey;
	}
	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}
}
