/*
 * Holds one forum board as text fields with getters and setters, and can be serialized.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

import java.io.Serializable;

/**
 * 论坛版块
 */
public class BBSBlockModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String key; // 版块key
	private String name; // 版块名称
	private String desc; // 版块描述
	/**
	 * Counts are Strings, so a caller must parse them and handle null or non-numeric text.
	 */
	private String todayForNum; // 今日帖数
	private String allForNum; // 总帖数
	private String nameColor; // 名称颜色(不带#)
	/**
	 * Being text, the flag is best tested as "0".equals(isHot), which also copes with null.
	 */
	private String isHot; // 0热门版块
	private String imgUrl; // 版块图标

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTodayForNum() {
		return todayForNum;
	}

	public void setTodayForNum(String todayForNum) {
		this.todayForNum = todayForNum;
	}

	public String getAllForNum() {
		return allForNum;
	}

	public void setAllForNum(String allForNum) {
		this.allForNum = allForNum;
	}

	public String getNameColor() {
		return nameColor;
	}

	public void setNameColor(String nameColor) {
		this.nameColor = nameColor;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
