/*
 * Holds one pending merchant order: its code, payment time and status, buyer, trade type and
 * amount, all as Strings, plus the list of its goods lines. The accessors only store and return
 * values. The goods list is shared by reference rather than copied, and is null until set.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商户待处理订单
 */
public class WaitDealOrderModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ordercode;
	private String paytime;
	private String paystatus;
	private String username;
	private String tradetype;
	private String transactionamount;
	/**
	 * The getter returns this same list, so a caller that edits it changes this order's contents
	 * directly.
	 */
	private ArrayList<WaitDealGoodsModel> waitGoodsModels;

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTradetype() {
		return tradetype;
	}

	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}

	public String getTransactionamount() {
		return transactionamount;
	}

	public void setTransactionamount(String transactionamount) {
		this.transactionamount = transactionamount;
	}

	public ArrayList<WaitDealGoodsModel> getWaitGoodsModels() {
		return waitGoodsModels;
	}

	public void setWaitGoodsModels(ArrayList<WaitDealGoodsModel> waitGoodsModels) {
		this.waitGoodsModels = waitGoodsModels;
	}
}
