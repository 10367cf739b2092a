/*
 * Same shape as the goods search page but listing shops; unlike QueryModel it does not implement
 * Serializable, so it cannot travel in a Bundle or Intent as a Serializable extra.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.util.ArrayList;

/**
 * 门店搜索结果（json 中 "response" 节点，fastjson 解析）
 */
public class QueryShopModel {

	private int numFound;						// 符合条件的总数
	private int start;							// 本页起始位置
	private ArrayList<SearchShopModel> docs;	// 本页门店

	public int getNumFound() {
		return numFound;
	}

	public void setNumFound(int numFound) {
		this.numFound = numFound;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public ArrayList<SearchShopModel> getDocs() {
		return docs;
	}

	public void setDocs(ArrayList<SearchShopModel> docs) {
		this.docs = docs;
	}
}
