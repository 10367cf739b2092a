/*
 * Groups one shop's part of an order being confirmed: shop key and name, dispatch type, goods
 * count, the amounts and fees, and lists of discounts and goods. Money values and flags such as
 * isfreedisfee stay as strings and are never recomputed here, so the amount fields hold whatever
 * their setters were given and need not add up. Both lists stay null until set.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 确认订单——店铺
 */
public class OrderSureShopModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shopkey;
	private String shopName;
	private String dispatchtype;// 配送方式
	private String shopgoodsnum;// 商品件数
	private String transactionamount;// 成交金额
	private String allgoodsamount;// 商品总额
	private String dispatchfee;// 配送费
	private String isfreedisfee;// 是否免配送费
	private String alldismoney;// 优惠总额
	/**
	 * OrderSureDiscountModel must itself be Serializable. Otherwise serializing a shop with a
	 * non-empty discount list fails with NotSerializableException.
	 */
	private ArrayList<OrderSureDiscountModel> orderSureDiscountModels;
	private ArrayList<OrderSureGoodsModel> orderSureGoodsModels;

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDispatchtype() {
		return dispatchtype;
	}

	public void setDispatchtype(String dispatchtype) {
		this.dispatchtype = dispatchtype;
	}

	public String getShopgoodsnum() {
		return shopgoodsnum;
	}

	public void setShopgoodsnum(String shopgoodsnum) {
		this.shopgoodsnum = shopgoodsnum;
	}

	public String getTransactionamount() {
		return transactionamount;
	}

	public void setTransactionamount(String transactionamount) {
		this.transactionamount = transactionamount;
	}

	public String getAllgoodsamount() {
		return allgoodsamount;
	}

	public void setAllgoodsamount(String allgoodsamount) {
		this.allgoodsamount = allgoodsamount;
	}

	public String getDispatchfee() {
		return dispatchfee;
	}

	public void setDispatchfee(String dispatchfee) {
		this.dispatchfee = dispatchfee;
	}

	public String getIsfreedisfee() {
		return isfreedisfee;
	}

	public void setIsfreedisfee(String isfreedisfee) {
		this.isfreedisfee = isfreedisfee;
	}

	public String getAlldismoney() {
		return alldismoney;
	}

	public void setAlldismoney(String alldismoney) {
		this.alldismoney = alldismoney;
	}

	public ArrayList<OrderSureDiscountModel> getOrderSureDiscountModels() {
		return orderSureDiscountModels;
	}

	public void setOrderSureDiscountModels(ArrayList<OrderSureDiscountModel> orderSureDiscountModels) {
		this.orderSureDiscountModels = orderSureDiscountModels;
	}

	/**
	 * The getters hand out the stored lists themselves, so edits made by a caller change this
	 * model.
	 */
	public ArrayList<OrderSureGoodsModel> getOrderSureGoodsModels() {
		return orderSureGoodsModels;
	}

	public void setOrderSureGoodsModels(ArrayList<OrderSureGoodsModel> orderSureGoodsModels) {
		this.orderSureGoodsModels = orderSureGoodsModels;
	}
}
