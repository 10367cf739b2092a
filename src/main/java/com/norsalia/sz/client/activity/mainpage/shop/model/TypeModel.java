/*
 * One category entry for a filter list, with its name, the number of goods and whether it is
 * selected.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

/**
 * 筛选用的商品类别（来自 solr 分面 goods_type）：名称、商品数和是否选中。
 */
public class TypeModel {

	private String name;//类别名称
	/**
	 * An int, unlike the text counts in the other models, so it needs no parsing; it defaults to 0
	 * when never set.
	 */
	private int num;//该类别商品数
	private boolean check;//是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
