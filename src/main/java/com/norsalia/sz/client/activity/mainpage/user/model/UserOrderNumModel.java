package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 用户各状态订单数
 */
public class UserOrderNumModel {
	private String paynum; // 待支付
	private String sendnum; // 待发货
	private String receivenum; // 待收货
	private String appraisenum; // 待评价
	private String refundnum; // 退换货

	public String getPaynum() {
		return paynum;
	}

	public void setPaynum(String paynum) {
		this.paynum = paynum;
	}

	public String getSendnum() {
		return sendnum;
	}

	public void setSendnum(String sendnum) {
		this.sendnum = sendnum;
	}

	public String getReceivenum() {
		return receivenum;
	}

	public void setReceivenum(String receivenum) {
		this.receivenum = receivenum;
	}

	public String getAppraisenum() {
		return appraisenum;
	}

	public void setAppraisenum(String appraisenum) {
		this.appraisenum = appraisenum;
	}

	public String getRefundnum() {
		return refundnum;
	}

	public void setRefundnum(String refundnum) {
		this.refundnum = refundnum;
	}
}
