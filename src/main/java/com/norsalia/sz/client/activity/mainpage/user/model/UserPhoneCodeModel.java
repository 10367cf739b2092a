package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 发送短信验证码的结果。
 */
public class UserPhoneCodeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 返回码，0 为成功，080001 账号已存在 */
	private String resultcode;
	/** 返回码描述 */
	private String resultDesc;
	/** 发送状态，0 已发送，32 发送次数过多 */
	private String status;
	/** 验证码 */
	private String code;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
