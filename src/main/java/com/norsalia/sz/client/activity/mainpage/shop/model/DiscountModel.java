/*
 * Describes one kind of discount activity as text fields plus a selection flag, so a filter list
 * can keep each entry's checked state on the model itself.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 优惠活动类型（筛选弹窗用），check 记录是否选中。
 */
public class DiscountModel {

	private String name;//活动名称
	private String activityTypeSign;//活动标识
	private String icon;//活动图标
	private String description;//活动描述
	/**
	 * A Java boolean field starts as false, so a new entry shows as unselected until
	 * setCheck(true) is called.
	 */
	private boolean check;//是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActivityTypeSign() {
		return activityTypeSign;
	}

	public void setActivityTypeSign(String activityTypeSign) {
		this.activityTypeSign = activityTypeSign;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
