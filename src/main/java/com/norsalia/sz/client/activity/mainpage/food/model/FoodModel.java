/*
 * Holds one food listing's display values as a Serializable bean with no logic. Prices, address
 * and score are kept as text, while sale and comment counts are ints that stay 0 when never set.
 */
package com.norsalia.sz.client.activity.mainpage.food.model;

import java.io.Serializable;

/**
 * 美食
 */
public class FoodModel implements Serializable {

	/**
	 * Fixed at 1, so adding fields later keeps older serialized forms readable, with the new
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String name;	// 名称
	private String desc;	// 描述
	private String oldPrice;	// 原价
	private String nowPrice;	// 现价
	/**
	 * Because this is an int, "no data" and zero sales look the same.
	 */
	private int saleCount;	// 已售
	private int commentCount;	// 评论数
	private String address;	// 地址
	private String score;	// 评分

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

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
