/*
 * Holds one reply to a topic, filled by GetReplyListAnalysis from child tags of the same lowercase
 * names. Every value, counts included, is stored as the raw text of its tag; a tag that is absent
 * leaves its field null.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 话题的回复
 */
public class BBSReplyModel {
	private String replykey; // 回复key
	private String topickey; // 话题key
	private String userkey; // 回复人key
	private String nickname; // 回复人昵称
	private String headportrait; // 回复人头像
	private String replycontent; // 回复内容
	/**
	 * Text, so sorting by it as a string puts "10" before "9"; parse it first when order matters.
	 */
	private String floor; // 楼层
	private String addtime; // 回复时间
	private String systemtime; // 服务器时间
	/**
	 * Also text; a caller needs a null check and parsing before treating it as a count.
	 */
	private String childnum; // 子回复数

	public String getReplykey() {
		return replykey;
	}

	public void setReplykey(String replykey) {
		this.replykey = replykey;
	}

	public String getTopickey() {
		return topickey;
	}

	public void setTopickey(String topickey) {
		this.topickey = topickey;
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

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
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

	public String getChildnum() {
		return childnum;
	}

	public void setChildnum(String childnum) {
		this.childnum = childnum;
	}
}
