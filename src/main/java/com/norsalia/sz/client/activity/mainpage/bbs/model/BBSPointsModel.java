/*
 * Holds a user's forum points and level name, with two more point balances, all as text.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 论坛积分与等级
 */
public class BBSPointsModel {
	/**
	 * The points values are Strings, so arithmetic needs parsing first, and null when a value is
	 * unset.
	 */
	private String points; // 论坛积分
	private String pointsname; // 等级名称
	private String happyPoints; // 乐享积分
	private String shoppingPoints; // 购物积分

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPointsname() {
		return pointsname;
	}

	public void setPointsname(String pointsname) {
		this.pointsname = pointsname;
	}

	public String getHappyPoints() {
		return happyPoints;
	}

	public void setHappyPoints(String happyPoints) {
		this.happyPoints = happyPoints;
	}

	public String getShoppingPoints() {
		return shoppingPoints;
	}

	public void setShoppingPoints(String shoppingPoints) {
		this.shoppingPoints = shoppingPoints;
	}
}
