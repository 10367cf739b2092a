/*
 * Holds one review: the reviewer's avatar, id and nickname, the review's id, text, time, place,
 * grade and picture, and the id of what was reviewed. Every field is a String passed straight
 * through its getter and setter, with no parsing or checks, and stays null until set. GoodsModel2
 * holds a single review inline, whereas this class makes each review its own object, so many can
 * be kept in a list.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

public class ShopAppraiseModel {

	private String headportrait;//头像
	private String commentkey;//评论ID
	private String commentcontent;//评论内容
	private String nickname;//用户呢称
	private String commentuser;//评论用户ID
	/**
	 * commentobjectkey is the only link from a review to what it is about, and nothing here checks
	 * it against a shop or goods id.
	 */
	private String commentobjectkey;//评论对象ID
	/**
	 * commenttime is text in whatever format it was set with. Sorting reviews by it as strings is
	 * only correct if every value uses the same fixed-width format.
	 */
	private String commenttime;//评论时间
	private String commentprovince;//评论省份
	private String commentcity;//评论城市
	private String commentarea;//评论地区
	/**
	 * grade is text, so parse it before averaging: "4" and "5" average to 4.5 only as numbers.
	 */
	private String grade;//评论评分
	private String affixurl;//图片

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getCommentkey() {
		return commentkey;
	}

	public void setCommentkey(String commentkey) {
		this.commentkey = commentkey;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCommentuser() {
		return commentuser;
	}

	public void setCommentuser(String commentuser) {
		this.commentuser = commentuser;
	}

	public String getCommentobjectkey() {
		return commentobjectkey;
	}

	public void setCommentobjectkey(String commentobjectkey) {
		this.commentobjectkey = commentobjectkey;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public String getCommentprovince() {
		return commentprovince;
	}

	public void setCommentprovince(String commentprovince) {
		this.commentprovince = commentprovince;
	}

	public String getCommentcity() {
		return commentcity;
	}

	public void setCommentcity(String commentcity) {
		this.commentcity = commentcity;
	}

	public String getCommentarea() {
		return commentarea;
	}

	public void setCommentarea(String commentarea) {
		this.commentarea = commentarea;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAffixurl() {
		return affixurl;
	}

	public void setAffixurl(String affixurl) {
		this.affixurl = affixurl;
	}
}
