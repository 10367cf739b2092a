/*
 * Holds one of the user's own posts, filled by MySendTieAnalysis. Every value is the raw text of
 * the matching XML tag.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 我的发帖
 */
public class BBSMySendTieModel {
	private String topickey; // 话题key
	private String platekey; // 版块key
	/**
	 * Filled from the platekeyname tag; the setter keeps that name.
	 */
	private String platekeyname; // 版块名称
	private String title; // 标题
	/**
	 * Counts stay Strings, so a caller must parse them and deal with null when the tag is absent.
	 */
	private String praisenum; // 点赞数
	private String commentsnum; // 评论数
	private String addtime; // 发帖时间
	/**
	 * Camel-case, unlike the other fields; it comes from the lowercase systemtime tag.
	 */
	private String systemTime; // 服务器时间

	public String getTopickey() {
		return topickey;
	}

	public void setTopickey(String topickey) {
		this.topickey = topickey;
	}

	public String getPlatekey() {
		return platekey;
	}

	public void setPlatekey(String platekey) {
		this.platekey = platekey;
	}

	public String getPlatekeyname() {
		return platekeyname;
	}

	public void setPlatekeyname(String platekeyname) {
		this.platekeyname = platekeyname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getCommentsnum() {
		return commentsnum;
	}

	public void setCommentsnum(String commentsnum) {
		this.commentsnum = commentsnum;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}
}
