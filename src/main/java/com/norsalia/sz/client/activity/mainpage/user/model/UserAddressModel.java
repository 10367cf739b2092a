/*
 * One saved delivery address, carrying the recipient, a five-level region path and location data
 * from a map pick. Each region level is a key-and-name pair, where the key identifies the region
 * and the name is for display. enable is the only non-string field, and it stays false until
 * setEnable(true) is called.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 用户收货地址
 */
public class UserAddressModel implements Serializable {
	/**
	 * Fixed at 1, so the object can be passed in an Intent and still read back after fields are
	 * added.
	 */
	private static final long serialVersionUID = 1L;

	private String addressKey;// 地址key
	private String userName;// 收货人
	private String userPhone;// 电话
	private String userCode;// 邮编
	private String userAddress;// 详细地址
	/**
	 * Region path from broadest to narrowest: provice, city, area, town and street, each a key
	 * plus a display name.
	 */
	private String proviceKey;
	private String proviceName;
	private String cityKey;
	private String cityName;
	private String areaKey;
	private String areaName;
	private String townKey;// 镇
	private String townName;
	private String streetKey;// 街道
	private String streetName;
	/**
	 * isDefaule is a string, so compare with "0".equals(...) rather than a boolean test.
	 */
	private String isDefaule;// 0为默认地址
	/**
	 * Coordinates are text. Convert them with Double.parseDouble before use, e.g. "22.5" to 22.5.
	 * A null value throws NullPointerException and an empty one throws NumberFormatException.
	 */
	private String latitude;
	private String longitude;
	/**
	 * The lbs_ fields parallel LocationBean's name, address and poiId. latitude and longitude
	 * parallel its lat and lng, but as strings.
	 */
	private String lbs_name;// 定位地点名称
	private String lbs_address;
	private String lbs_poi_uid;
	private boolean enable;// 有经纬度才可用于下单

	public String getAddressKey() {
		return addressKey;
	}

	public void setAddressKey(String addressKey) {
		this.addressKey = addressKey;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getProviceKey() {
		return proviceKey;
	}

	public void setProviceKey(String proviceKey) {
		this.proviceKey = proviceKey;
	}

	public String getProviceName() {
		return proviceName;
	}

	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}

	public String getCityKey() {
		return cityKey;
	}

	public void setCityKey(String cityKey) {
		this.cityKey = cityKey;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaKey() {
		return areaKey;
	}

	public void setAreaKey(String areaKey) {
		this.areaKey = areaKey;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getTownKey() {
		return townKey;
	}

	public void setTownKey(String townKey) {
		this.townKey = townKey;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public String getStreetKey() {
		return streetKey;
	}

	public void setStreetKey(String streetKey) {
		this.streetKey = streetKey;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getIsDefaule() {
		return isDefaule;
	}

	public void setIsDefaule(String isDefaule) {
		this.isDefaule = isDefaule;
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

	public String getLbs_name() {
		return lbs_name;
	}

	public void setLbs_name(String lbs_name) {
		this.lbs_name = lbs_name;
	}

	public String getLbs_address() {
		return lbs_address;
	}

	public void setLbs_address(String lbs_address) {
		this.lbs_address = lbs_address;
	}

	public String getLbs_poi_uid() {
		return lbs_poi_uid;
	}

	public void setLbs_poi_uid(String lbs_poi_uid) {
		this.lbs_poi_uid = lbs_poi_uid;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
