/*
 * Plain holder for one discount activity's six text fields, each a String that stays null until
 * its setter is called. It has no logic of its own.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 优惠活动对象
 */
public class ActivityListModel {

	/**
	 * The fields are set independently; nothing here checks that they agree with each other or are
	 * non-null.
	 */
	private String activityreleaseid;
	private String discountdescribe;
	private String activityname;
	private String typename;
	private String icon;
	private String ruledesc;
	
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
