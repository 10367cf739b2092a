/*
 * One selectable value of a goods specification, serializable so that a ScaleModel's value list
 * can be serialized with it. Availability is a text flag compared as a string, not parsed as a
 * number.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;

/**
 * 规格的一个取值（属性值）。isshow 为 "0" 时可选。
 */
public class GoodsVModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vKey;//属性值key
	private String vName;//属性值名称
	private String isshow;//0:可选 1:不可选

	public String getvKey() {
		return vKey;
	}

	public void setvKey(String vKey) {
		this.vKey = vKey;
	}

	public String getvName() {
		return vName;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

}
