/*
 * One named system setting returned by the server. resultcode tells whether the lookup worked, and
 * parameterkey and parametervalue hold the name and its value. Both are text, so a numeric setting
 * must be parsed by the caller.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 系统参数
 */
public class ParameterModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultcode;
	private String parameterkey;// 参数名
	private String parametervalue;// 参数值

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getParameterkey() {
		return parameterkey;
	}

	public void setParameterkey(String parameterkey) {
		this.parameterkey = parameterkey;
	}

	public String getParametervalue() {
		return parametervalue;
	}

	public void setParametervalue(String parametervalue) {
		this.parametervalue = parametervalue;
	}
}
