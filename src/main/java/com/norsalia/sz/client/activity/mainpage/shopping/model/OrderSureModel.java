/*
 * Collects a whole confirm-order reply: result code and message, order-wide delivery time and
 * description, total amount, receiver name, phone, address and coordinates, and the list of shops,
 * each with its own goods. Every value is stored as a String, including latitude, longitude and
 * totalamount, and parsing is left to callers.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 确认订单信息
 */
public class OrderSureModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * resultcode and resultdesc travel with the data, and nothing here rejects a failed reply, so
	 * a caller must inspect resultcode itself.
	 */
	private String resultcode;
	private String resultdesc;
	private String order_arrive_time;
	private String order_arrive_desc;
	private String totalamount;// 总金额
	private String username;
	private String phonenum;
	private String address;
	private String latitude;
	private String longitude;
	private ArrayList<OrderSureShopModel> orderShopModels;// 每个店铺的商品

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

	public String getOrder_arrive_time() {
		return order_arrive_time;
	}

	public void setOrder_arrive_time(String order_arrive_time) {
		this.order_arrive_time = order_arrive_time;
	}

	public String getOrder_arrive_desc() {
		return order_arrive_desc;
	}

	public void setOrder_arrive_desc(String order_arrive_desc) {
		this.order_arrive_desc = order_arrive_desc;
	}

	public String getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(String totalamount) {
		this.totalamount = totalamount;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the held list itself, not a copy. Changes a caller makes to it show up in this model
	 * and in anything serialized from it afterwards.
	 */
	public ArrayList<OrderSureShopModel> getOrderShopModels() {
		return orderShopModels;
	}

	public void setOrderShopModels(ArrayList<OrderSureShopModel> orderShopModels) {
		this.orderShopModels = orderShopModels;
	}
}
