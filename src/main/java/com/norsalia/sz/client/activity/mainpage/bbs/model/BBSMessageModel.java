/*
 * Holds one forum private message as plain text fields with getters and setters. It keeps both the
 * sender and the recipient, each as a key plus a nickname, so one record describes both ends of
 * the message. Times are stored as received.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 论坛私信
 */
public class BBSMessageModel {
	private String messagekey; // 私信key
	private String fromuserkey; // 发信人key
	private String fromnickname; // 发信人昵称
	private String touserkey; // 收信人key
	private String tonickname; // 收信人昵称
	/**
	 * Only one portrait is stored, for the other party, whichever side sent the message.
	 */
	private String headportrait; // 对方头像
	private String content; // 内容
	private String addtime; // 发送时间
	/**
	 * Kept beside addtime on every record; both are strings with no format checked here.
	 */
	private String systemtime; // 服务器时间

	public String getMessagekey() {
		return messagekey;
	}

	public void setMessagekey(String messagekey) {
		this.messagekey = messagekey;
	}

	public String getFromuserkey() {
		return fromuserkey;
	}

	public void setFromuserkey(String fromuserkey) {
		this.fromuserkey = fromuserkey;
	}

	public String getFromnickname() {
		return fromnickname;
	}

	public void setFromnickname(String fromnickname) {
		this.fromnickname = fromnickname;
	}

	public String getTouserkey() {
		return touserkey;
	}

	public void setTouserkey(String touserkey) {
		this.touserkey = touserkey;
	}

	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
