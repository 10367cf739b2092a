/*
 * Serializable holder for a goods detail, with mostly String fields, one int position and a list
 * of picture strings, plus plain getters and setters. Every field is a String, an int or an
 * ArrayList of String, so instances can go through Java serialization as a whole.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsModel implements Serializable {

	/**
	 * Fixed at 1. Changing it makes data serialized under the old value fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String shopkey;
	private String goodskey;
	private String goodsname;
	private String goodstype;
	private String goodstitle;
	private String goodsprice;
	private String goodsoldprice;
	private String score;
	private String shopName;
	private String commentNum;
	/**
	 * The only primitive field: it reads 0 until set, while the String fields start null.
	 */
	private int indexNum;
	private String picUrl;
	private String tasteType;
	
	private String goodsDesc;
	
	/**
	 * Flag kept as text; nothing here interprets its value, and isCommend is handled the same way.
	 */
	private String isStaple;
	
	private String isCommend;
	
	/**
	 * setGoodsPicList keeps the caller's list object itself. Later changes to that list therefore
	 * show through getGoodsPicList, and changes made through the getter's result reach the
	 * caller's list.
	 */
	private ArrayList<String> goodsPicList;
	
	private String twotypekey;
	private String threetypekey;
	
	private String servicetypekey;
	
	public String getTwotypekey() {
		return twotypekey;
	}
	public void setTwotypekey(String twotypekey) {
		this.twotypekey = twotypekey;
	}
	public String getThreetypekey() {
		return threetypekey;
	}
	public void setThreetypekey(String threetypekey) {
		this.threetypekey = threetypekey;
	}
	public String getShopkey() {
		return shopkey;
	}
	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}
	public String getServicetypekey() {
		return servicetypekey;
	}
	public void setServicetypekey(String servicetypekey) {
		this.servicetypekey = servicetypekey;
	}
	public String getGoodskey() {
		return goodskey;
	}
	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getGoodstype() {
		return goodstype;
	}
	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}
	public String getGoodstitle() {
		return goodstitle;
	}
	public void setGoodstitle(String goodstitle) {
		this.goodstitle = goodstitle;
	}
	public String getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
	public String getGoodsoldprice() {
		return goodsoldprice;
	}
	public void setGoodsoldprice(String goodsoldprice) {
		this.goodsoldprice = goodsoldprice;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public int getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTasteType() {
		return tasteType;
	}
	public void setTasteType(String tasteType) {
		this.tasteType = tasteType;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public String getIsStaple() {
		return isStaple;
	}
	public void setIsStaple(String isStaple) {
		this.isStaple = isStaple;
	}
	public String getIsCommend() {
		return isCommend;
	}
	public void setIsCommend(String isCommend) {
		this.isCommend = isCommend;
	}
	public ArrayList<String> getGoodsPicList() {
		return goodsPicList;
	}
	public void setGoodsPicList(ArrayList<String> goodsPicList) {
		this.goodsPicList = goodsPicList;
	}
	
}
