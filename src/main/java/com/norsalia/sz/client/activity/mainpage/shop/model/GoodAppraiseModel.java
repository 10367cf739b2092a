/*
 * Holds one goods review as seven String fields with getters and setters and no other behavior.
 * Every field is null until set, and each setter stores the given value as is.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 商品评价model类
 */
public class GoodAppraiseModel {
	private String appraisekey;
	private String userkey;
	private String appraisecontext;
	/**
	 * The time is kept as an unparsed string, so callers must do any ordering or formatting.
	 */
	private String addtime;
	/**
	 * Kept as text as received; nothing here turns it into a boolean.
	 */
	private String isanonymity;
	private String affixurl;
	private String nickname;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAppraisecontext() {
		return appraisecontext;
	}
	public void setAppraisecontext(String appraisecontext) {
		this.appraisecontext = appraisecontext;
	}
	public String getUserkey() {
		return userkey;
	}
	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}
	public String getIsanonymity() {
		return isanonymity;
	}
	public void setIsanonymity(String isanonymity) {
		this.isanonymity = isanonymity;
	}
	public String getAffixurl() {
		return affixurl;
	}
	public void setAffixurl(String affixurl) {
		this.affixurl = affixurl;
	}
	public String getAppraisekey() {
		return appraisekey;
	}
	public void setAppraisekey(String appraisekey) {
		this.appraisekey = appraisekey;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
}
