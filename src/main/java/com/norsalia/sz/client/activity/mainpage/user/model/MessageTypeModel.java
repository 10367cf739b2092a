/*
 * Describes one message category: its id and name, the latest message's title and time, how it is
 * sent, and the unread count. typeid and sendway share their names with the two filter extras that
 * BbsMessageActivity reads.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 消息类别
 */
public class MessageTypeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeid;	// 类别id
	private String name;	// 类别名称
	private String title;	// 最新消息标题
	private String sendtime;	// 最新消息时间
	private String sendway;	// 发送方式
	/**
	 * Unread count as text. Parse it before showing a badge or summing, e.g. "12" to 12.
	 */
	private String count;	// 未读数量

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSendway() {
		return sendway;
	}

	public void setSendway(String sendway) {
		this.sendway = sendway;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
