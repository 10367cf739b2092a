/*
 * Holds one shop promotion: its release id, discount description, name, type label, icon and rule
 * text, all as String. It implements Serializable, and since every field is a String, an instance
 * can go through Java serialization whole.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;

public class ShopActivityModel implements Serializable{
	/**
	 * Fixed at 1L so copies serialized before a compatible field change still deserialize.
	 * Altering it makes older copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String activityreleaseid;//活动释放ID
	private String discountdescribe;//优惠描述
	private String activityname;//活动名称
	private String typename;//活动标识
	private String icon;//活动图标
	private String ruledesc;//规则描述


	public String getActivityreleaseid() {
		return activityreleaseid;
	}

	public void setActivityreleaseid(String activityreleaseid) {
		this.activityreleaseid = activityreleaseid;
	}

	public String getDiscountdescribe() {
		return discountdescribe;
	}

	public void setDiscountdescribe(String discountdescribe) {
		this.discountdescribe = discountdescribe;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRuledesc() {
		return ruledesc;
	}

	public void setRuledesc(String ruledesc) {
		this.ruledesc = ruledesc;
	}
}
