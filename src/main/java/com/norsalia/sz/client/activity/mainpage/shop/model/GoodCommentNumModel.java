/*
 * Carries the reply to a comment-count query for one goods item as three strings: the result code,
 * its description and the count, with no parsing done here.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 单个商品评论数（JSON）。
 */
public class GoodCommentNumModel {

	private String resultcode;
	private String resultdesc;
	/**
	 * Kept as text, so a caller that needs a number must parse it.
	 */
	private String commentnumber;//评论数

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getCommentnumber() {
		return commentnumber;
	}

	public void setCommentnumber(String commentnumber) {
		this.commentnumber = commentnumber;
	}

}
