/*
 * Holds the string fields for one payment, each with a plain getter and setter and no checks.
 * GetPayModelAnalysis fills every field except orderValue from the matching XML tags.
 * QueryWeChatPayStatusAsyncTask reads payordercode back through XFJYUtils.payModel.
 */
package com.norsalia.sz.client.main.wxapi.pay.model;

public class PayModel {
	/**
	 * All values, including totalmoney and wechattimestamp, are kept as the raw reply text rather
	 * than parsed into numbers or times.
	 */
	private String totalmoney;
	private String serialnumber;
	private String payordercode;
	private String sendtime;
	private String wechatnoncestr;
	private String wechatsign;
	private String wechattimestamp;
	private String tip;
	/**
	 * No tag in GetPayModelAnalysis maps to orderValue, so it stays null unless setOrderValue is
	 * called.
	 */
	private String orderValue;
	private String goodsname;
	
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getSerialnumber() {
		return serialnumber;
	}
	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}
	public String getPayordercode() {
		return payordercode;
	}
	public void setPayordercode(String payordercode) {
		this.payordercode = payordercode;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getWechatnoncestr() {
		return wechatnoncestr;
	}
	public void setWechatnoncestr(String wechatnoncestr) {
		this.wechatnoncestr = wechatnoncestr;
	}
	public String getWechatsign() {
		return wechatsign;
	}
	public void setWechatsign(String wechatsign) {
		this.wechatsign = wechatsign;
	}
	public String getWechattimestamp() {
		return wechattimestamp;
	}
	public void setWechattimestamp(String wechattimestamp) {
		this.wechattimestamp = wechattimestamp;
	}
	public String getOrderValue() {
		return orderValue;
	}
	public void setOrderValue(String orderValue) {
		this.orderValue = orderValue;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	
}
