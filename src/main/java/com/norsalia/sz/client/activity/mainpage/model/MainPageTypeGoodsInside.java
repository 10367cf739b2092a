/*
 * Groups one category's name, color and key with the goods shown under it on the home page.
 * goodsModels is null until set. Serializing the group serializes the list with it, which succeeds
 * only if every GoodsModel_New element is serializable too.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页分类商品
 */
public class MainPageTypeGoodsInside implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeName;	// 分类名称
	private String typeColor;	// 分类颜色
	private String typeKey;	// 分类主键
	private ArrayList<GoodsModel_New> goodsModels;	// 分类下商品

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeColor() {
		return typeColor;
	}

	public void setTypeColor(String typeColor) {
		this.typeColor = typeColor;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public ArrayList<GoodsModel_New> getGoodsModels() {
		return goodsModels;
	}

	public void setGoodsModels(ArrayList<GoodsModel_New> goodsModels) {
		this.goodsModels = goodsModels;
	}
}
