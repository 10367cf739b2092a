/*
 * Serializable carrier for a result code and its description, both kept as strings; the accessors
 * keep the spelling resuleDesc, so callers must use the names exactly as written.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 通用返回结果：返回码与描述（GetResultCodeAnalysis 等解析得到）。
 */
public class ResultModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 返回码，0 为成功 */
	private String resultCode;
	/** 返回码描述 */
	private String resuleDesc;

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
}
