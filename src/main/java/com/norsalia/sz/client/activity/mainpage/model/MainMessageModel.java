/*
 * Holds one message's fields as strings exactly as they are set, with getters and setters and no
 * logic. Read state, send time and send way are untyped text, so the caller must interpret them.
 * connectid links the message to another record by key.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MainMessageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageid;	// 消息id
	private String title;	// 标题
	private String content;	// 内容
	private String sendtime;	// 发送时间
	private String sendway;	// 发送方式
	/**
	 * Kept as text rather than a boolean, so callers must compare string values to test it.
	 */
	private String islookup;	// 是否已读
	private String wapurl;	// 链接
	private String pciurl;	// 图片
	private String connectid;	// 关联主键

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

	public String getSendway() {
		return sendway;
	}

	public void setSendway(String sendway) {
		this.sendway = sendway;
	}

	public String getIslookup() {
		return islookup;
	}

	public void setIslookup(String islookup) {
		this.islookup = islookup;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public String getPciurl() {
		return pciurl;
	}

	public void setPciurl(String pciurl) {
		this.pciurl = pciurl;
	}

	public String getConnectid() {
		return connectid;
	}

	public void setConnectid(String connectid) {
		this.connectid = connectid;
	}
}
