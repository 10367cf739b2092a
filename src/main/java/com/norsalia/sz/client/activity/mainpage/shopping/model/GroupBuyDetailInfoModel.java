/*
 * Describes one group-buy offer: its keys, name, text, prices, picture, time window, member
 * limits, status, stock and per-user purchase limit, plus the goods it covers as
 * GroupBuyGoodsModel entries. It is Serializable with a fixed serialVersionUID of 1. Its goods
 * list is an ArrayList of a Serializable type, so the list serializes along with it. Most values
 * are Strings with no parsing or checks; only limitcount is an int.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *拼团详情基础实体
 */
public class GroupBuyDetailInfoModel implements Serializable{
	
	
	/**
	 * 每个字段都是对应那个key的值
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 拼团表ID
	 */
	private String groupkey;
	/**
	 * 店铺ID
	 */
	private String shopkey;
	/**
	 * 拼团名称
	 */
	private String groupname;
	/**
	 * 拼团描述
	 */
	private String groupdesc;
	/**
	 * 拼团商品价格
	 */
	private String groupprice;
	
	/**
	 * 原价
	 */
	private String oldprice;
	/**
	 * 优惠金额
	 */
	private String preferentialprice;
	/**
	 * 拼团图片
	 */
	private String grouppic;
	 /**
	  * 拼团开始时间
	  */
	private String begintime;
	/**
	 * 拼团结束时间
	 */
	private String endtime;
	
	/**
	 * 最低人数
	 */
	private String lowestperson;
	/**
	 * 最高人数
	 */
	private String highestperson;
	/**
	 * 拼团状态
	 */
	private String status;
	
	private String under;
	/**
	 * 即将结束的标志
	 */
	private String overTime;
	/**
	 * 拼团库存
	 */
	private String stock;
	/**
	 * 限购量
	 */
	private int limitcount;
	/**
	 * 拼团表ID
	 */
	public String getGroupkey() {
		return groupkey;
	}
	public void setGroupkey(String groupkey) {
		this.groupkey = groupkey;
	}
	public String getShopkey() {
		return shopkey;
	}
	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}
	
	/**
	 * 拼团名称
	 */
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	
	/**
	 * 拼团描述
	 */
	public String getGroupdesc() {
		return groupdesc;
	}
	public void setGroupdesc(String groupdesc) {
		this.groupdesc = groupdesc;
	}
	
	/**
	 * 折扣
	 */
	public String getDiscount() {
		// discount is declared after its accessors; Java instance fields are visible to every
		// method regardless of declaration order.
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	private String discount;
	/**
	 * 拼团商品价格
	 */
	public String getGroupprice() {
		// groupprice, oldprice and preferentialprice are separate strings. Nothing here keeps the
		// saving equal to oldprice minus groupprice, so set all three together.
		return groupprice;
	}
	public void setGroupprice(String groupprice) {
		this.groupprice = groupprice;
	}
	
	/**
	 * 原价
	 */
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	
	/**
	 * 优惠金额
	 */
	public String getPreferentialprice() {
		return preferentialprice;
	}
	public void setPreferentialprice(String preferentialprice) {
		this.preferentialprice = preferentialprice;
	}
	
	/**
	 * 拼团图片
	 */
	public String getGrouppic() {
		return grouppic;
	}
	public void setGrouppic(String grouppic) {
		this.grouppic = grouppic;
	}
	/**
	  * 拼团开始时间
	  */
	public String getBegintime() {
		// begintime and endtime are stored as given; no check keeps the start before the end.
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	/**
	 * 拼团结束时间
	 */
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	/**
	 * 最低人数
	 */
	public String getLowestperson() {
		// The member bounds are text, so checking lowestperson against highestperson needs parsing
		// first; as strings, "10" sorts before "9".
		return lowestperson;
	}
	public void setLowestperson(String lowestperson) {
		this.lowestperson = lowestperson;
	}
	/**
	 * 最高人数
	 */
	public String getHighestperson() {
		return highestperson;
	}
	public void setHighestperson(String highestperson) {
		this.highestperson = highestperson;
	}
	/**
	 * 拼团状态
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUnder() {
		return under;
	}
	public void setUnder(String under) {
		this.under = under;
	}
	public String getOverTime() {
		return overTime;
	}
	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}
	
	/**
	 * 拼团库存
	 */
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	
	/**
	 * 限购量
	 */
	public int getLimitcount() {
		// limitcount is a primitive int, so an object never given a value reports 0, which reads
		// the same as an explicit zero.
		return limitcount;
	}
	public void setLimitcount(int limitcount) {
		this.limitcount = limitcount;
	}
	public String getGroupcount() {
		return groupcount;
	}
	public void setGroupcount(String groupcount) {
		this.groupcount = groupcount;
	}
	public String getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(String indexNum) {
		this.indexNum = indexNum;
	}
	/**
	 * groupcount and indexNum sit after the accessors that use them. Like every field here, they
	 * are null until set and are part of the serialized form.
	 */
	private String groupcount;
	private String indexNum;//参团 ID
	
	
	//商品列表
	private ArrayList<GroupBuyGoodsModel> groupBuyGoodsModels;
	public ArrayList<GroupBuyGoodsModel> getGroupBuyGoodsModels() {
		// Returns the held list, not a copy, so edits to it change this object and what it later
		// serializes.
		return groupBuyGoodsModels;
	}
	public void setGroupBuyGoodsModels(ArrayList<GroupBuyGoodsModel> groupBuyGoodsModels) {
		this.groupBuyGoodsModels = groupBuyGoodsModels;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * timestamp is kept as text; nothing here derives or updates it.
	 */
	private String timestamp;
}
