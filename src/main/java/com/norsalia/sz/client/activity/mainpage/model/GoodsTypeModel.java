/*
 * Represents one node of a goods category tree. suptypekey points to the parent by key, while
 * chileGoodsTypes holds the direct children, so the tree can be walked either way when both are
 * filled. Flags such as isend and ishow are strings, and orderflag is text too. Sorting by
 * orderflag therefore compares characters unless a caller parses it; for example, "10" sorts
 * before "9".
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类（三级，子分类在 chileGoodsTypes）
 */
public class GoodsTypeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeKey;	// 分类主键
	private String suptypekey;	// 上级分类主键，一级为0
	private String typename;	// 分类名称
	private String typedesc;	// 分类描述
	private String orderflag;	// 排序
	private String isend;	// 是否最后一级
	private String typecolor;	// 分类颜色
	private String typePic;	// 分类图片
	private String ishow;	// 是否显示
	/**
	 * Null until set, so a leaf may carry null or an empty list, and code walking the tree must
	 * handle both. Serializing a node carries its whole subtree with it.
	 */
	private ArrayList<GoodsTypeModel> chileGoodsTypes;	// 下级分类

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getSuptypekey() {
		return suptypekey;
	}

	public void setSuptypekey(String suptypekey) {
		this.suptypekey = suptypekey;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypedesc() {
		return typedesc;
	}

	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

	public String getOrderflag() {
		return orderflag;
	}

	public void setOrderflag(String orderflag) {
		this.orderflag = orderflag;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public String getTypecolor() {
		return typecolor;
	}

	public void setTypecolor(String typecolor) {
		this.typecolor = typecolor;
	}

	public String getTypePic() {
		return typePic;
	}

	public void setTypePic(String typePic) {
		this.typePic = typePic;
	}

	public String getIshow() {
		return ishow;
	}

	public void setIshow(String ishow) {
		this.ishow = ishow;
	}

	public ArrayList<GoodsTypeModel> getChileGoodsTypes() {
		return chileGoodsTypes;
	}

	public void setChileGoodsTypes(ArrayList<GoodsTypeModel> chileGoodsTypes) {
		this.chileGoodsTypes = chileGoodsTypes;
	}
}
