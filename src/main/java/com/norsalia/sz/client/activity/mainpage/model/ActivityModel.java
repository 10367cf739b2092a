/*
 * Carries one carousel activity's key, name, picture and link as strings in a Serializable bean
 * with no logic of its own. Nothing here checks that the picture or link values are well-formed or
 * loadable addresses.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 首页顶部活动轮播
 */
public class ActivityModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityKey;	// 活动主键
	private String activityName;	// 活动名称
	private String activityPic;	// 活动图片
	private String visitUrl;	// 活动链接

	public String getActivityKey() {
		return activityKey;
	}

	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityPic() {
		return activityPic;
	}

	public void setActivityPic(String activityPic) {
		this.activityPic = activityPic;
	}

	public String getVisitUrl() {
		return visitUrl;
	}

	public void setVisitUrl(String visitUrl) {
		this.visitUrl = visitUrl;
	}
}
