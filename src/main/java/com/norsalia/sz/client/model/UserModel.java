/*
 * Serializable bean carrying the login or registration reply and the saved account. It holds the
 * result and status codes with their text, the user and secret keys with the secret type, the
 * account name, the shop key and the hashed password. Every field is a String that is set and read
 * without checks, so codes such as 010002 keep their leading zeros and absent values stay null.
 */
package com.norsalia.sz.client.model;

import java.io.Serializable;

/**
 * 登录 / 注册返回的用户信息，也是 SharedPerfenceUtils 保存的账号。
 */
public class UserModel implements Serializable {
	/**
	 * A fixed serialVersionUID lets copies written earlier be read back after compatible field
	 * changes; changing it makes those copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** 返回码，0 为成功 */
	private String resultCode;
	/** 返回码描述 */
	private String resuleDesc;
	/** 注册状态码（0 成功，010002 账号已存在，000010 验证码错误） */
	private String statusCode;
	private String userKey;
	private String secretKey;
	private String secretType;
	/** 账号 */
	private String accountName;
	/** 商家 key，非商家为空 */
	private String shopkey;
	/** MD5 后的密码（自动登录用） */
	private String userMd5Pass;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResuleDesc() {
		return resuleDesc;
	}

	public void setResuleDesc(String resuleDesc) {
		this.resuleDesc = resuleDesc;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getSecretType() {
		return secretType;
	}

	public void setSecretType(String secretType) {
		this.secretType = secretType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getUserMd5Pass() {
		return userMd5Pass;
	}

	public void setUserMd5Pass(String userMd5Pass) {
		this.userMd5Pass = userMd5Pass;
	}
}
