/*
 * Reuses the parent parser unchanged because these replies share its tags. getShiInfo only
 * forwards to getYiInfo and keeps its never-null list result.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;

import java.util.ArrayList;

/**
 * Descrption:首页“食”信息解析，标签与“衣”相同
 */
public class GetShiInfoAnalysis extends GetYiInfoAnalysis {

	public GetShiInfoAnalysis(String xml) {
		super(xml);
	}

	/**
	 * Description : 获取“食”信息列表
	 */
	public ArrayList<YiShiZhuXingModel> getShiInfo() {
		return getYiInfo();
	}
}
