/*
 * Serializable pair of a module key and a string show flag; nothing here parses or checks the
 * flag, so whoever reads the getter decides what its text means.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 首页模块是否显示
 */
public class ModuleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleKey;	// 模块key
	private String isShow;	// 是否显示

	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
