/*
 * Mirrors a paged search response: the total number of hits, the offset of the first returned
 * document and the shop documents on this page.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.util.ArrayList;

/**
 * solr 商家查询结果（response 对象），fastjson 按字段名填充。
 */
public class QueryShopModelT {

	/**
	 * numFound counts every match, not just the docs on this page. For example, numFound 45 with
	 * start 20 and 10 docs means matches 21 to 30 are present.
	 */
	private int numFound;//命中总数
	private int start;//起始位置
	private ArrayList<QueryShopModel> docs;//商家列表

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

	public ArrayList<QueryShopModel> getDocs() {
		return docs;
	}

	public void setDocs(ArrayList<QueryShopModel> docs) {
		this.docs = docs;
	}

}
