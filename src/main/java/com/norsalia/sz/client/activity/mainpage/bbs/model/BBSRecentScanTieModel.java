/*
 * Holds one recently viewed topic, filled by MyRecentScanAnalysis.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 最近浏览的帖子
 */
public class BBSRecentScanTieModel {
	/**
	 * Filled from the topickey tag; the extra letter exists only in the Java names.
	 */
	private String topickKey; // 话题key
	/**
	 * Comes from the title tag.
	 */
	private String topickTitle; // 标题
	private String nickName; // 作者昵称
	private String plateName; // 版块名称
	/**
	 * Comes from the addtime tag and is kept as unformatted text.
	 */
	private String addTime; // 发帖时间
	private String systemTime; // 服务器时间

	public String getTopickKey() {
		return topickKey;
	}

	public void setTopickKey(String topickKey) {
		this.topickKey = topickKey;
	}

	public String getTopickTitle() {
		return topickTitle;
	}

	public void setTopickTitle(String topickTitle) {
		this.topickTitle = topickTitle;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}
}
