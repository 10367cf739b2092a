/*
 * Summary row for the consultation entry in the message centre, filled field by field through
 * setters. Unlike most models here, it is not Serializable, so it cannot be put in an Intent as a
 * Serializable extra.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 消息中心里咨询栏的摘要：最新一条咨询及未读条数。
 */
public class ConsultModel {

	private String msgkey;//最新留言key
	private String goodskey;//商品key
	private String shopname;//商家名称
	private String msginfo;//咨询内容
	private String replyinfo;//回复内容
	private String time;//时间
	/**
	 * The count is kept as text, so parse it before comparing or adding, e.g. "3" to 3.
	 */
	private String count;//未读条数

	public String getMsgkey() {
		return msgkey;
	}

	public void setMsgkey(String msgkey) {
		this.msgkey = msgkey;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getMsginfo() {
		return msginfo;
	}

	public void setMsginfo(String msginfo) {
		this.msginfo = msginfo;
	}

	public String getReplyinfo() {
		return replyinfo;
	}

	public void setReplyinfo(String replyinfo) {
		this.replyinfo = replyinfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
