/*
 * Holds one recommended entry as twelve String fields with plain getters and setters, and nothing
 * else; it is not Serializable.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

public class TopGoodsModel {
	private String affkey;
	private String shopkey;
	private String goodskey;//商品key
	private String afftype;//首页商品推荐类型  0-广告  1-商品
	private String affname;//商品名称
	private String affsize;//商品原价格
	private String sizeunit;//商品促销价格
	private String affurl;//图片路径
	private String addtime;//添加时间
	private String upptime;//修改时间
	private String remark;//备注
	private String affdesc;//描述

	public String getAffkey() {
		return affkey;
	}
	public void setAffkey(String affkey) {
		this.affkey = affkey;
	}
	public String getShopkey() {
		return shopkey;
	}
	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}
	public String getGoodskey() {
		return goodskey;
	}
	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}
	/**
	 * Returns text, so branch with "1".equals(getAfftype()) and the like; a null type matches
	 * neither code.
	 */
	public String getAfftype() {
		return afftype;
	}
	public void setAfftype(String afftype) {
		this.afftype = afftype;
	}
	public String getAffname() {
		return affname;
	}
	public void setAffname(String affname) {
		this.affname = affname;
	}
	/**
	 * Both price fields are text, so showing a saving needs both parsed. For example, affsize "30"
	 * and sizeunit "25" give 5. Parsing a null or non-numeric value raises an error.
	 */
	public String getAffsize() {
		return affsize;
	}
	public void setAffsize(String affsize) {
		this.affsize = affsize;
	}
	public String getSizeunit() {
		return sizeunit;
	}
	public void setSizeunit(String sizeunit) {
		this.sizeunit = sizeunit;
	}
	public String getAffurl() {
		return affurl;
	}
	public void setAffurl(String affurl) {
		this.affurl = affurl;
	}
	/**
	 * addtime and upptime are stored exactly as received, with no format enforced here, so parse
	 * them with the format the data source uses.
	 */
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getUpptime() {
		return upptime;
	}
	public void setUpptime(String upptime) {
		this.upptime = upptime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAffdesc() {
		return affdesc;
	}
	public void setAffdesc(String affdesc) {
		this.affdesc = affdesc;
	}

}
