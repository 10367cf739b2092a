/*
 * Holds one recommended shop for the home page. This covers its identity, opening hours and
 * status, delivery prices, location, popularity counters and promotions. Every value, including
 * coordinates and distance, is text, so callers must parse before computing; for example, shoplat
 * "1.5" becomes a double only outside this class.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页推荐门店
 */
public class MainShopModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shopkey;	// 门店主键
	private String shopname;	// 门店名称
	private String shoppic;	// 门店图片
	private String businesshours;	// 营业时间
	/**
	 * isinbusiness and businessstatus are stored separately, and nothing here keeps them
	 * consistent, so the caller decides which one drives the display.
	 */
	private String isinbusiness;	// 是否营业时间内
	private String businessstatus;	// 营业状态
	/**
	 * startingprice and dispatchfee are strings, so checking an order total against the starting
	 * price needs parsing first; for example, "20" against 18.5.
	 */
	private String startingprice;	// 起送价
	private String dispatchfee;	// 配送费
	private String shopaddress;	// 门店地址
	private String shoplong;	// 经度
	private String shoplat;	// 纬度
	/**
	 * Stored as it is set; it is never computed from shoplong and shoplat here.
	 */
	private String distance;	// 距离
	private String salenum;	// 销量
	private String visit;	// 人气
	private String isrecommend;	// 是否推荐
	private String isnewshop;	// 是否新店
	/**
	 * Null until set. Serializing the shop also requires every ShopActivityModel element to be
	 * serializable.
	 */
	private ArrayList<ShopActivityModel> activityModels;	// 门店优惠活动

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

	public String getShoppic() {
		return shoppic;
	}

	public void setShoppic(String shoppic) {
		this.shoppic = shoppic;
	}

	public String getBusinesshours() {
		return businesshours;
	}

	public void setBusinesshours(String businesshours) {
		this.businesshours = businesshours;
	}

	public String getIsinbusiness() {
		return isinbusiness;
	}

	public void setIsinbusiness(String isinbusiness) {
		this.isinbusiness = isinbusiness;
	}

	public String getBusinessstatus() {
		return businessstatus;
	}

	public void setBusinessstatus(String businessstatus) {
		this.businessstatus = businessstatus;
	}

	public String getStartingprice() {
		return startingprice;
	}

	public void setStartingprice(String startingprice) {
		this.startingprice = startingprice;
	}

	public String getDispatchfee() {
		return dispatchfee;
	}

	public void setDispatchfee(String dispatchfee) {
		this.dispatchfee = dispatchfee;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getShoplong() {
		return shoplong;
	}

	public void setShoplong(String shoplong) {
		this.shoplong = shoplong;
	}

	public String getShoplat() {
		return shoplat;
	}

	public void setShoplat(String shoplat) {
		this.shoplat = shoplat;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSalenum() {
		return salenum;
	}

	public void setSalenum(String salenum) {
		this.salenum = salenum;
	}

	public String getVisit() {
		return visit;
	}

	public void setVisit(String visit) {
		this.visit = visit;
	}

	public String getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}

	public String getIsnewshop() {
		return isnewshop;
	}

	public void setIsnewshop(String isnewshop) {
		this.isnewshop = isnewshop;
	}

	public ArrayList<ShopActivityModel> getActivityModels() {
		return activityModels;
	}

	public void setActivityModels(ArrayList<ShopActivityModel> activityModels) {
		this.activityModels = activityModels;
	}
}
