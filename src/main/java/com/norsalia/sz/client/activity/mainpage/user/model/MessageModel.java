/*
 * Holds one product consultation and the merchant's reply as plain text fields filled through
 * setters. Both status fields are strings, so checks must use equals, e.g.
 * "0".equals(getReplystatus()). A null value matches neither state.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 商品咨询（留言）及商家回复。
 * replystatus：0 已回复，1 未回复；islookup：1 有未查看的新回复，0 已查看。
 */
public class MessageModel implements Serializable {

	/**
	 * Fixed at 1, so data serialized before a field was added still reads back, with the new field
	 * left null.
	 */
	private static final long serialVersionUID = 1L;

	private String msgkey;//留言key
	private String userkey;//咨询用户key
	/**
	 * username and headportrait describe the asking user, not the shop. shopkey alone identifies
	 * the merchant.
	 */
	private String username;//咨询用户昵称
	private String headportrait;//咨询用户头像
	private String shopkey;//商家key
	private String goodskey;//商品key
	private String goodsname;//商品名称
	/**
	 * goodspics is held as one string, and any list inside it is not split here.
	 */
	private String goodspics;//商品图片
	private String msginfo;//咨询内容
	private String time;//咨询时间
	private String addtime;//咨询时间(咨询列表)
	private String replyinfo;//回复内容
	private String replytime;//回复时间
	private String replystatus;//0:已回复 1:未回复
	/**
	 * islookup is kept separately from replystatus, so a reply can exist and already have been
	 * seen.
	 */
	private String islookup;//1:有新回复 0:已查看

	public String getMsgkey() {
		return msgkey;
	}

	public void setMsgkey(String msgkey) {
		this.msgkey = msgkey;
	}

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodspics() {
		return goodspics;
	}

	public void setGoodspics(String goodspics) {
		this.goodspics = goodspics;
	}

	public String getMsginfo() {
		return msginfo;
	}

	public void setMsginfo(String msginfo) {
		this.msginfo = msginfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getReplyinfo() {
		return replyinfo;
	}

	public void setReplyinfo(String replyinfo) {
		this.replyinfo = replyinfo;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getReplystatus() {
		return replystatus;
	}

	public void setReplystatus(String replystatus) {
		this.replystatus = replystatus;
	}

	public String getIslookup() {
		return islookup;
	}

	public void setIslookup(String islookup) {
		this.islookup = islookup;
	}

}
