/*
 * Holds one shop header of a grouped cart: the shop key and name, the activity icon string, and
 * whether the whole shop is checked.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

/**
 * 购物车分组（店铺）
 */
public class GroupFatherBean {
	/**
	 * Starts false; nothing in this class keeps it in step with the GroupBean flags of the shop's
	 * items.
	 */
	private boolean ischeck;// 店铺是否全选
	private String shopKey;
	private String shopName;
	private String activityIcons;// 店铺活动图标

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getShopKey() {
		return shopKey;
	}

	public void setShopKey(String shopKey) {
		this.shopKey = shopKey;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getActivityIcons() {
		return activityIcons;
	}

	public void setActivityIcons(String activityIcons) {
		this.activityIcons = activityIcons;
	}
}
