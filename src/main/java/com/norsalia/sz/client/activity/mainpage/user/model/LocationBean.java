/*
 * Carries one point picked on a map, with its name, address, POI id and coordinates. It is
 * Serializable so it can be returned through an Intent.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

import java.io.Serializable;

/**
 * 地图选点结果
 */
public class LocationBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;// 地点名称
	private String address;// 地点地址
	private String poiId;// poi编号
	/**
	 * lat and lng are doubles that read 0.0 until set, so an unset point looks like a real
	 * coordinate.
	 */
	private double lat;// 纬度
	private double lng;// 经度

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
