/*
 * Holds one order's detail as plain text fields plus the list of goods in it, with a getter and
 * setter for each field and no logic of its own. Every value is a String, including amounts,
 * times, flags and status codes. Any parsing, comparison or arithmetic therefore happens in the
 * code that reads it, and a field that was never set stays null. The goods list is held by
 * reference: the setter keeps the caller's list and the getter hands back that same list, so a
 * change made through either side shows in both.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 */
public class ShoppingOrderDetailModel implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts streams written by an earlier shape of this class.
	 * Fields absent from the stream come back null instead of failing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored exactly as set; nothing here checks it for null, blank or format.
	 */
	private String orderid;
	private String username;
	private String groupkey;
	private String paytype;// 支付方式
	private String shopkey;
	private String shopname;
	private String returnorder;// 退单标识
	private String renfund_status;// 退款状态
	private String orderstatus;// 订单状态
	/**
	 * Kept as text. This class never computes or checks any relation between this value and
	 * freight, goodsprice, discountmoney, totalmoney or refundmoney, so callers must not assume
	 * they add up.
	 */
	private String transactionamount;
	private String freight;
	/**
	 * The consignee fields are stored without trimming or validation, so empty or null values
	 * reach whoever displays them unchanged.
	 */
	private String consigneename;
	private String zipcode;
	private String consigneeaddress;
	private String consigneetel;
	private String promisesenddate;
	private String waybillcode;
	/**
	 * Time values here and in addtime, paytime, promisetime and updatetime are Strings with no
	 * format enforced. Ordering or comparing them depends on the format of whatever set them.
	 */
	private String sendtime;
	private String sendtype;
	private String logisticscompany;
	/**
	 * The is-prefixed flags are Strings rather than booleans, so callers compare them against text
	 * values and must allow for null.
	 */
	private String isshopreview;
	private String remark;
	private String isuserstatus;
	private String isshopstatus;
	private String tradetype;// 交易类型 1为团购
	private String addtime;
	private String orderuserstatus;
	private String paytime;
	private String goodsprice;
	private String discountmoney;
	private String totalmoney;
	private String refundmoney;
	private String isallrefunds;// 是否整单退款
	private String dispatchfee;
	private String returndispatch;
	private String accountnum;
	private String name;
	private String promisetime;
	private String updatetime;
	/**
	 * Held separately from orderstatus, orderuserstatus and renfund_status; nothing in this class
	 * keeps these status fields consistent with one another.
	 */
	private String status;
	private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;// 订单中的商品

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGroupkey() {
		return groupkey;
	}

	public void setGroupkey(String groupkey) {
		this.groupkey = groupkey;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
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

	public String getReturnorder() {
		return returnorder;
	}

	public void setReturnorder(String returnorder) {
		this.returnorder = returnorder;
	}

	public String getRenfund_status() {
		return renfund_status;
	}

	public void setRenfund_status(String renfund_status) {
		this.renfund_status = renfund_status;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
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

	public String getConsigneename() {
		return consigneename;
	}

	public void setConsigneename(String consigneename) {
		this.consigneename = consigneename;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getConsigneeaddress() {
		return consigneeaddress;
	}

	public void setConsigneeaddress(String consigneeaddress) {
		this.consigneeaddress = consigneeaddress;
	}

	public String getConsigneetel() {
		return consigneetel;
	}

	public void setConsigneetel(String consigneetel) {
		this.consigneetel = consigneetel;
	}

	public String getPromisesenddate() {
		return promisesenddate;
	}

	public void setPromisesenddate(String promisesenddate) {
		this.promisesenddate = promisesenddate;
	}

	public String getWaybillcode() {
		return waybillcode;
	}

	public void setWaybillcode(String waybillcode) {
		this.waybillcode = waybillcode;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getLogisticscompany() {
		return logisticscompany;
	}

	public void setLogisticscompany(String logisticscompany) {
		this.logisticscompany = logisticscompany;
	}

	public String getIsshopreview() {
		return isshopreview;
	}

	public void setIsshopreview(String isshopreview) {
		this.isshopreview = isshopreview;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsuserstatus() {
		return isuserstatus;
	}

	public void setIsuserstatus(String isuserstatus) {
		this.isuserstatus = isuserstatus;
	}

	public String getIsshopstatus() {
		return isshopstatus;
	}

	public void setIsshopstatus(String isshopstatus) {
		this.isshopstatus = isshopstatus;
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

	public String getOrderuserstatus() {
		return orderuserstatus;
	}

	public void setOrderuserstatus(String orderuserstatus) {
		this.orderuserstatus = orderuserstatus;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getDiscountmoney() {
		return discountmoney;
	}

	public void setDiscountmoney(String discountmoney) {
		this.discountmoney = discountmoney;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}

	public String getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public String getIsallrefunds() {
		return isallrefunds;
	}

	public void setIsallrefunds(String isallrefunds) {
		this.isallrefunds = isallrefunds;
	}

	public String getDispatchfee() {
		return dispatchfee;
	}

	public void setDispatchfee(String dispatchfee) {
		this.dispatchfee = dispatchfee;
	}

	public String getReturndispatch() {
		return returndispatch;
	}

	public void setReturndispatch(String returndispatch) {
		this.returndispatch = returndispatch;
	}

	public String getAccountnum() {
		return accountnum;
	}

	public void setAccountnum(String accountnum) {
		this.accountnum = accountnum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPromisetime() {
		return promisetime;
	}

	public void setPromisetime(String promisetime) {
		this.promisetime = promisetime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, not a copy, or null if it was never set, so callers should
	 * check for null before iterating.
	 */
	public ArrayList<MyOrderGoodsModel> getMyOrderGoodsModels() {
		return myOrderGoodsModels;
	}

	/**
	 * Keeps the caller's list reference without copying, so later changes to that list are visible
	 * through this object.
	 */
	public void setMyOrderGoodsModels(ArrayList<MyOrderGoodsModel> myOrderGoodsModels) {
		this.myOrderGoodsModels = myOrderGoodsModels;
	}
}
