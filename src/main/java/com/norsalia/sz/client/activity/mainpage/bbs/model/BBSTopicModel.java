/*
 * Holds one forum topic with its author, board, counters and flags, all as text fields with
 * getters and setters. It is Serializable, so a whole topic can be written out and read back.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

import java.io.Serializable;

/**
 * 论坛话题(帖子)
 */
public class BBSTopicModel implements Serializable {
	/**
	 * Keeping this value fixed lets serialized topics still be read after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String topickey; // 话题key
	private String platekey; // 版块key
	private String platename; // 版块名称
	private String topictypekey; // 话题类型key
	private String title; // 标题
	private String content; // 内容
	/**
	 * A single string; split it on commas to get the images, and check for null first because an
	 * absent value leaves it unset.
	 */
	private String pics; // 图片地址,多张以逗号分隔
	private String userkey; // 作者key
	private String nickname; // 作者昵称
	private String headportrait; // 作者头像
	private String addtime; // 发帖时间
	private String systemtime; // 服务器时间
	/**
	 * The three counters are Strings, so they must be parsed before any arithmetic, such as adding
	 * one after a like.
	 */
	private String praisenum; // 点赞数
	private String commentsnum; // 评论数
	private String scannum; // 浏览数
	/**
	 * Flags use "0" for set, as isHot does in BBSBlockModel; "0".equals(istop) handles null.
	 */
	private String istop; // 0置顶
	private String ishot; // 0热帖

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

	public String getPlatename() {
		return platename;
	}

	public void setPlatename(String platename) {
		this.platename = platename;
	}

	public String getTopictypekey() {
		return topictypekey;
	}

	public void setTopictypekey(String topictypekey) {
		this.topictypekey = topictypekey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSystemtime() {
		return systemtime;
	}

	public void setSystemtime(String systemtime) {
		this.systemtime = systemtime;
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

	public String getScannum() {
		return scannum;
	}

	public void setScannum(String scannum) {
		this.scannum = scannum;
	}

	public String getIstop() {
		return istop;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
}
