/*
 * Parses a store's full category list by handing the xml unchanged to GetTypeAnalysis.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

/**
 * Descrption:门店全部分类解析，标签与首页商品分类相同
 */
public class AllTypeAnalysis extends GetTypeAnalysis {

	public AllTypeAnalysis(String xml) {
		super(xml);
	}
}
