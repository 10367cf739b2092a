/*
 * Holds the module and method names of a request header as a serializable bean; toString joins
 * them as module/method.
 */
package com.norsalia.sz.client.model;

import java.io.Serializable;

/**
 * 请求报文头：模块名 + 接口名，XmlUtils 写成 &lt;module&gt; / &lt;method&gt;。
 */
public class HeadModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 模块名（XFJYUtils.*_MODULAY / *_MODULAR） */
	private String module;
	/** 接口名 */
	private String method;

	public HeadModel() {
	}

	public HeadModel(String module, String method) {
		this.module = module;
		this.method = method;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public String toString() {
		// Unset fields print as "null", so an empty bean reads "null/null".
		return module + "/" + method;
	}
}
