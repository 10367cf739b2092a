/*
 * Describes one order in a shop's order list: order, user and shop identity; status fields for the
 * order and for the user side; amounts; trade type; timestamps; print and barcode flags; the
 * consumption code; the discount; and the order's goods. The goods use MyOrderGoodsModel, the same
 * type the waiting-review adapter sums quantities over. All values are strings held exactly as
 * given.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商户订单列表中的一个订单
 */
public class ShopOrderListModel implements Serializable {
	/**
	 * Kept at 1L so serialized orders still restore after fields change. Any other value breaks
	 * reading older copies.
	 */
	private static final long serialVersionUID = 1L;

	private String ordercode;
	private String userkey;
	private String username;
	private String shopkey;
	private String shopname;
	/**
	 * orderstatus and orderuserstatus are set independently. Nothing here derives one from the
	 * other or checks that they agree.
	 */
	private String orderstatus;
	private String orderuserstatus;
	/**
	 * transactionamount, freight and discountmoney are independent strings, and no total is
	 * computed from them here.
	 */
	private String transactionamount;
	private String freight;
	private String tradetype;
	private String addtime;
	private String paytime;
	private String isprint;// 是否已打印
	private String isbarcode;
	private String reveivetime;// 收货时间
	private String happyinesscode;// 消费码
	private String discountmoney;
	/**
	 * This list is null until set, and its getter returns the stored list itself rather than a
	 * copy. Readers should treat null as an order with no goods, as the waiting-review adapter
	 * does for its own order model.
	 */
	private ArrayList<MyOrderGoodsModel> shopGoodListModels;

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getOrderuserstatus() {
		return orderuserstatus;
	}

	public void setOrderuserstatus(String orderuserstatus) {
		this.orderuserstatus = orderuserstatus;
	}

	public String getTransactionamount() {
		return transactionamount;
	}

	public void setTransactionamount(String transactionamount) {
		this.transactionamount = transactionamount;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getTradetype() {
		return tradetype;
	}

	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getIsprint() {
		return isprint;
	}

	public void setIsprint(String isprint) {
		this.isprint = isprint;
	}

	public String getIsbarcode() {
		return isbarcode;
	}

	public void setIsbarcode(String isbarcode) {
		this.isbarcode = isbarcode;
	}

	public String getReveivetime() {
		return reveivetime;
	}

	public void setReveivetime(String reveivetime) {
		this.reveivetime = reveivetime;
	}

	public String getHappyinesscode() {
		return happyinesscode;
	}

	public void setHappyinesscode(String happyinesscode) {
		this.happyinesscode = happyinesscode;
	}

	public String getDiscountmoney() {
		return discountmoney;
	}

	public void setDiscountmoney(String discountmoney) {
		this.discountmoney = discountmoney;
	}

	public ArrayList<MyOrderGoodsModel> getShopGoodListModels() {
		return shopGoodListModels;
	}

	public void setShopGoodListModels(ArrayList<MyOrderGoodsModel> shopGoodListModels) {
		this.shopGoodListModels = shopGoodListModels;
	}
}
