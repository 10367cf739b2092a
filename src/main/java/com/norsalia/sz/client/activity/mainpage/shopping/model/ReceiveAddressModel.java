/*
 * Forms a tree of delivery areas. Each node holds its key, its parent's key, name, remark and
 * status, plus its own children of the same type. Serializing a node also serializes its whole
 * subtree. Nothing here keeps superAreaKey in step with where a node sits in the tree.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配送区域（镇、街道）
 */
public class ReceiveAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String areaKey;// 区域key
	private String superAreaKey;// 上级区域key，0为镇
	private String areaName;
	private String remark;
	private String status;
	/**
	 * This list is null until set, so a caller walking the tree must treat null as no children,
	 * just like an empty list.
	 */
	private ArrayList<ReceiveAddressModel> receiveAddressModels;// 下属街道

	public String getAreaKey() {
		return areaKey;
	}

	public void setAreaKey(String areaKey) {
		this.areaKey = areaKey;
	}

	public String getSuperAreaKey() {
		return superAreaKey;
	}

	public void setSuperAreaKey(String superAreaKey) {
		this.superAreaKey = superAreaKey;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<ReceiveAddressModel> getReceiveAddressModels() {
		return receiveAddressModels;
	}

	public void setReceiveAddressModels(ArrayList<ReceiveAddressModel> receiveAddressModels) {
		this.receiveAddressModels = receiveAddressModels;
	}
}
