/*
 * Plain serializable record for one area: its id, its display name and the id of its parent area,
 * set and read through bean accessors with no checks.
 */
package com.norsalia.jy.base.model;

import java.io.Serializable;

/**
 * 地区信息：编号、名称、上级编号（省份的上级编号为 "0"）
 */
public class AreaInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String areaName;

	private String pId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}
}
