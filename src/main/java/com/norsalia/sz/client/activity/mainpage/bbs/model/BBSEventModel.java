/*
 * Holds one carousel or event entry, filled by GetTopicEventListAnalysis, and can be serialized.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

import java.io.Serializable;

/**
 * 话题活动(轮播)
 */
public class BBSEventModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picurl; // 图片
	private String title; // 标题
	/**
	 * Compared as text; null or any value other than "1" falls to the topic branch.
	 */
	private String type; // 1网页活动 其他为话题
	/**
	 * Filled from the lowercase topickey tag; eventUrl likewise comes from eventurl.
	 */
	private String topicKey; // 话题key
	private String eventUrl; // 活动地址

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTopicKey() {
		return topicKey;
	}

	public void setTopicKey(String topicKey) {
		this.topicKey = topicKey;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}
}
