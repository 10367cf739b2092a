/*
 * Holds a shop's order count, review count and three rating scores, all as unparsed String values
 * that stay null until set. There is no logic and no serialization marker, so the scores must be
 * parsed before any arithmetic.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

public class ShopCommentScoreModel {
	/**
	 * num and gradeNum are separate counts. A rate such as 30 reviews out of 120 orders (0.25)
	 * comes only from parsing both.
	 */
	private String num;//订单数量
	private String gradeNum;//评论数
	private String deliveryspeed;//配送速度评分
	private String serviceattitude;//服务态度评分
	private String describematch;//商家描述评分

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getGradeNum() {
		return gradeNum;
	}

	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}

	public String getDeliveryspeed() {
		return deliveryspeed;
	}

	public void setDeliveryspeed(String deliveryspeed) {
		this.deliveryspeed = deliveryspeed;
	}

	public String getServiceattitude() {
		return serviceattitude;
	}

	public void setServiceattitude(String serviceattitude) {
		this.serviceattitude = serviceattitude;
	}

	public String getDescribematch() {
		return describematch;
	}

	public void setDescribematch(String describematch) {
		this.describematch = describematch;
	}
}
