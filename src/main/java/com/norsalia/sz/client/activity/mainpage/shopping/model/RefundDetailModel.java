/*
 * Holds the full record of one refund request: the ids and codes that tie it to an order, shop
 * order and sku; the amount asked and its cap; reason and type keys with display names;
 * return-shipping details; the time of each step; refusal text; an attachment url; and several
 * status fields. Every value is a String stored as given, so dates, amounts and status codes are
 * neither parsed nor checked here.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 退款详情
 */
public class RefundDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * refundid and refundkey are separate fields with separate setters, and nothing here derives
	 * one from the other.
	 */
	private String refundid;
	private String ordercode;
	private String userkey;
	private String goodsordercode;
	/**
	 * Keep the name oredershopcode as it stands. Because serialVersionUID is fixed, renaming the
	 * field would make earlier serialized copies restore it as null.
	 */
	private String oredershopcode;
	/**
	 * refundmoney and refundmaxmoney are independent strings. Any comparison between the amount
	 * and the cap is left to callers.
	 */
	private String refundmoney;
	private String refundstatus;// 退款状态
	private String address;// 退货地址
	private String refundreason;
	private String refundkey;
	/**
	 * Each key field (refundtype, applycause) has a matching name field for display. The setters
	 * are independent, so a key and its name can disagree when only one of them is set.
	 */
	private String refundtype;
	private String refundtypename;
	private String applycause;
	private String applycausename;
	private String skukey;
	/**
	 * The return-shipping fields (waybill, send time, send type and logistics company) stay null
	 * until their setters run.
	 */
	private String waybillcode;
	private String sendtime;
	private String sendtype;
	private String logisticscompany;
	/**
	 * Step times are kept as received text, and no order between the agree, refund and receive
	 * times is enforced.
	 */
	private String agreerefundtime;
	private String refundtime;
	private String receivertime;
	private String refuseexplain;
	/**
	 * status, refundstatus, goodsstatus and orderstatus are four separate fields, and this class
	 * gives none of them priority.
	 */
	private String status;
	private String affixurl;// 凭证图片
	private String refundmaxmoney;
	private String goodsstatus;
	private String orderstatus;
	/**
	 * moneyinfo and pricemarkkey are passed through untouched; nothing in this class reads them.
	 */
	private String moneyinfo;
	private String pricemarkkey;

	public String getRefundid() {
		return refundid;
	}

	public void setRefundid(String refundid) {
		this.refundid = refundid;
	}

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

	public String getGoodsordercode() {
		return goodsordercode;
	}

	public void setGoodsordercode(String goodsordercode) {
		this.goodsordercode = goodsordercode;
	}

	public String getOredershopcode() {
		return oredershopcode;
	}

	public void setOredershopcode(String oredershopcode) {
		this.oredershopcode = oredershopcode;
	}

	public String getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRefundreason() {
		return refundreason;
	}

	public void setRefundreason(String refundreason) {
		this.refundreason = refundreason;
	}

	public String getRefundkey() {
		return refundkey;
	}

	public void setRefundkey(String refundkey) {
		this.refundkey = refundkey;
	}

	public String getRefundtype() {
		return refundtype;
	}

	public void setRefundtype(String refundtype) {
		this.refundtype = refundtype;
	}

	public String getRefundtypename() {
		return refundtypename;
	}

	public void setRefundtypename(String refundtypename) {
		this.refundtypename = refundtypename;
	}

	public String getApplycause() {
		return applycause;
	}

	public void setApplycause(String applycause) {
		this.applycause = applycause;
	}

	public String getApplycausename() {
		return applycausename;
	}

	public void setApplycausename(String applycausename) {
		this.applycausename = applycausename;
	}

	public String getSkukey() {
		return skukey;
	}

	public void setSkukey(String skukey) {
		this.skukey = skukey;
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

	public String getAgreerefundtime() {
		return agreerefundtime;
	}

	public void setAgreerefundtime(String agreerefundtime) {
		this.agreerefundtime = agreerefundtime;
	}

	public String getRefundtime() {
		return refundtime;
	}

	public void setRefundtime(String refundtime) {
		this.refundtime = refundtime;
	}

	public String getReceivertime() {
		return receivertime;
	}

	public void setReceivertime(String receivertime) {
		this.receivertime = receivertime;
	}

	public String getRefuseexplain() {
		return refuseexplain;
	}

	public void setRefuseexplain(String refuseexplain) {
		this.refuseexplain = refuseexplain;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAffixurl() {
		return affixurl;
	}

	public void setAffixurl(String affixurl) {
		this.affixurl = affixurl;
	}

	public String getRefundmaxmoney() {
		return refundmaxmoney;
	}

	public void setRefundmaxmoney(String refundmaxmoney) {
		this.refundmaxmoney = refundmaxmoney;
	}

	public String getGoodsstatus() {
		return goodsstatus;
	}

	public void setGoodsstatus(String goodsstatus) {
		this.goodsstatus = goodsstatus;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getMoneyinfo() {
		return moneyinfo;
	}

	public void setMoneyinfo(String moneyinfo) {
		this.moneyinfo = moneyinfo;
	}

	public String getPricemarkkey() {
		return pricemarkkey;
	}

	public void setPricemarkkey(String pricemarkkey) {
		this.pricemarkkey = pricemarkkey;
	}
}
