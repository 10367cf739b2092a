package com.norsalia.sz.client.activity.user.company.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小票打印内容
 */
public class PrintDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String buyerAddress;
	private String buyerName;
	private String buyerTelephone;
	private String orderCode;
	private String happyCode;// 消费码
	private String printDate;
	private String printTime;
	private String printTitle;
	private String printNum;// 打印份数
	private String remark;
	private String serviceTelephone;
	private String totalPrice;
	private ArrayList<PrintGoodsModel> goodsDetails;

	public String getBuyerAddress() {
		return buyerAddress;
	}

	public void setBuyerAddress(String buyerAddress) {
		this.buyerAddress = buyerAddress;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerTelephone() {
		return buyerTelephone;
	}

	public void setBuyerTelephone(String buyerTelephone) {
		this.buyerTelephone = buyerTelephone;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getHappyCode() {
		return happyCode;
	}

	public void setHappyCode(String happyCode) {
		this.happyCode = happyCode;
	}

	public String getPrintDate() {
		return printDate;
	}

	public void setPrintDate(String printDate) {
		this.printDate = printDate;
	}

	public String getPrintTime() {
		return printTime;
	}

	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}

	public String getPrintTitle() {
		return printTitle;
	}

	public void setPrintTitle(String printTitle) {
		this.printTitle = printTitle;
	}

	public String getPrintNum() {
		return printNum;
	}

	public void setPrintNum(String printNum) {
		this.printNum = printNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getServiceTelephone() {
		return serviceTelephone;
	}

	public void setServiceTelephone(String serviceTelephone) {
		this.serviceTelephone = serviceTelephone;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<PrintGoodsModel> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(ArrayList<PrintGoodsModel> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}
}
