/*
 * Holds one page of goods search results: the total match count, this page's offset and its goods,
 * with plain getters and setters and no checks.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品搜索结果（json 中 "response" 节点，fastjson 解析）
 */
public class QueryModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int numFound;						// 符合条件的总数
	private int start;							// 本页起始位置
	/**
	 * Stays null until setDocs is called, so a reply without this list gives callers null rather
	 * than an empty list.
	 */
	private ArrayList<QueryGoodsModel> docs;	// 本页商品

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

	public ArrayList<QueryGoodsModel> getDocs() {
		return docs;
	}

	public void setDocs(ArrayList<QueryGoodsModel> docs) {
		this.docs = docs;
	}
}
