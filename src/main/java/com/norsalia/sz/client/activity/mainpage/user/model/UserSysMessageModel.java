package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 系统消息详情
 */
public class UserSysMessageModel {
	private String messageid; // 消息id
	private String title; // 标题
	private String content; // 内容
	private String sendtime; // 发送时间

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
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

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
