/*
 * Reuses the parent parser because these replies use the same tags. getZhuInfo forwards to
 * getYiInfo and inherits its never-null list result.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;

import java.util.ArrayList;

/**
 * Descrption:首页“住”信息解析，标签与“衣”相同
 */
public class GetZhuInfoAnalysis extends GetYiInfoAnalysis {

	public GetZhuInfoAnalysis(String xml) {
		super(xml);
	}

	/**
	 * Description : 获取“住”信息列表
	 */
	public ArrayList<YiShiZhuXingModel> getZhuInfo() {
		return getYiInfo();
	}
}
