/*
 * Holds one goods item's detail as text fields on top of whatever ResultModel carries: the item
 * itself, the shop selling it, its delivery terms, its rating figures, one sample review and a
 * list of ActivityListModel entries. Every accessor only reads or writes its own field. Nothing is
 * parsed, checked, defaulted or derived, so each value stays exactly as it was set and is null
 * until its setter runs. A caller that needs a number or a flag has to convert the text itself.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;

import java.util.ArrayList;

public class GoodsModel2 extends ResultModel {
	/**
	 * This only matters under Java serialization: the version is fixed at 1L, so copies written
	 * before a compatible field change still read back, while changing the number makes earlier
	 * copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String goodsname;//商品名称
	private String saletitle;//广告语
	/**
	 * Prices, counts and limits from here down to iscollection are held as String, not numbers.
	 * Compared as text, "9" sorts after "10", so parse the values before comparing or adding them.
	 */
	private String price;//原价
	private String activityprice;//活动价格
	private String salenum;//已售数量
	private String stocknum;//库存数量
	private String limitnum;//限购数量
	private String limitnumofdate;//date限购数量
	private String dispatchrange;//配送范围
	private String distance;//距离
	private String serveinfo;//分类服务信息
	private String appraisenum;//评论总人数
	private String appraisegrade;//商品平均分数
	/**
	 * nickname, appraisecontext and commentdate hold a single review rather than a list, so one
	 * goods item carries at most one review here.
	 */
	private String nickname;//买家用户呢称
	private String appraisecontext;//评论内容
	private String commentdate;//评论日期
	/**
	 * goodspics and affurls are each a single String; splitting one into several images is left to
	 * the caller.
	 */
	private String goodspics;//商品图片
	private String affurls;//商品主要图片
	private String shopkey;//商家ID
	private String shoplogo;//商家头像
	private String shopname;//商家名称
	private String linkmantel;//商家电话
	/**
	 * These three ratings share their names with fields in ShopCommentScoreModel, but nothing
	 * links the two classes, so copying scores between them is done by hand.
	 */
	private String describematch;//描述相符
	private String serviceattitude;//服务态度
	private String deliveryspeed;//配送速度
	private String reminderpic;//温馨提醒图片
	/**
	 * isselfdispatch and iscollection are yes/no values kept as text, not boolean. A test must
	 * compare against the exact string supplied, and a null value matches neither answer.
	 */
	private String isselfdispatch;//自营店铺
	/**
	 * startingprice and freedispatchfee are spelled in lower case here but as startingPrice and
	 * freeDispatchFee in ShopCartNumModel, so code that pairs properties by name will not match
	 * them.
	 */
	private String startingprice;//起送价
	private String freedispatchfee;//免配送金额
	private String dispatchfee;//配送费
	private String businesshours;//营业时间
	private String iscollection;//是否收藏

	/**
	 * These five fields have no description and, like the rest, get no checks. They stay null
	 * until set.
	 */
	private String goodstype;
	private String goodskey;
	private String check;
	private String appraiseurls;
	private String businessstatus;
	/**
	 * This starts as null, not as an empty list, so iterating getActivityListModels() without a
	 * null check fails when no list was set.
	 */
	private ArrayList<ActivityListModel> activityListModels;

	public String getGoodspics() {
		return goodspics;
	}

	public void setGoodspics(String goodspics) {
		this.goodspics = goodspics;
	}

	public String getAffurls() {
		return affurls;
	}

	public void setAffurls(String affurls) {
		this.affurls = affurls;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getSaletitle() {
		return saletitle;
	}

	public void setSaletitle(String saletitle) {
		this.saletitle = saletitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getActivityprice() {
		return activityprice;
	}

	public void setActivityprice(String activityprice) {
		this.activityprice = activityprice;
	}

	public String getSalenum() {
		return salenum;
	}

	public void setSalenum(String salenum) {
		this.salenum = salenum;
	}

	public String getStocknum() {
		return stocknum;
	}

	public void setStocknum(String stocknum) {
		this.stocknum = stocknum;
	}

	public String getLimitnum() {
		return limitnum;
	}

	public void setLimitnum(String limitnum) {
		this.limitnum = limitnum;
	}

	public String getLimitnumofdate() {
		return limitnumofdate;
	}

	public void setLimitnumofdate(String limitnumofdate) {
		this.limitnumofdate = limitnumofdate;
	}

	public String getDispatchrange() {
		return dispatchrange;
	}

	public void setDispatchrange(String dispatchrange) {
		this.dispatchrange = dispatchrange;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getServeinfo() {
		return serveinfo;
	}

	public void setServeinfo(String serveinfo) {
		this.serveinfo = serveinfo;
	}

	public String getAppraisenum() {
		return appraisenum;
	}

	public void setAppraisenum(String appraisenum) {
		this.appraisenum = appraisenum;
	}

	public String getAppraisegrade() {
		return appraisegrade;
	}

	public void setAppraisegrade(String appraisegrade) {
		this.appraisegrade = appraisegrade;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAppraisecontext() {
		return appraisecontext;
	}

	public void setAppraisecontext(String appraisecontext) {
		this.appraisecontext = appraisecontext;
	}

	public String getCommentdate() {
		return commentdate;
	}

	public void setCommentdate(String commentdate) {
		this.commentdate = commentdate;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getLinkmantel() {
		return linkmantel;
	}

	public void setLinkmantel(String linkmantel) {
		this.linkmantel = linkmantel;
	}

	public String getDescribematch() {
		return describematch;
	}

	public void setDescribematch(String describematch) {
		this.describematch = describematch;
	}

	public String getServiceattitude() {
		return serviceattitude;
	}

	public void setServiceattitude(String serviceattitude) {
		this.serviceattitude = serviceattitude;
	}

	public String getDeliveryspeed() {
		return deliveryspeed;
	}

	public void setDeliveryspeed(String deliveryspeed) {
		this.deliveryspeed = deliveryspeed;
	}

	public String getReminderpic() {
		return reminderpic;
	}

	public void setReminderpic(String reminderpic) {
		this.reminderpic = reminderpic;
	}

	public String getIsselfdispatch() {
		return isselfdispatch;
	}

	public void setIsselfdispatch(String isselfdispatch) {
		this.isselfdispatch = isselfdispatch;
	}

	public String getStartingprice() {
		return startingprice;
	}

	public void setStartingprice(String startingprice) {
		this.startingprice = startingprice;
	}

	public String getFreedispatchfee() {
		return freedispatchfee;
	}

	public void setFreedispatchfee(String freedispatchfee) {
		this.freedispatchfee = freedispatchfee;
	}

	public String getDispatchfee() {
		return dispatchfee;
	}

	public void setDispatchfee(String dispatchfee) {
		this.dispatchfee = dispatchfee;
	}

	public String getBusinesshours() {
		return businesshours;
	}

	public void setBusinesshours(String businesshours) {
		this.businesshours = businesshours;
	}

	public String getIscollection() {
		return iscollection;
	}

	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this model.
	 */
	public ArrayList<ActivityListModel> getActivityListModels() {
		return activityListModels;
	}

	/**
	 * Keeps the caller's list reference rather than a copy. Later edits to that list show through
	 * getActivityListModels(), and passing null clears it.
	 */
	public void setActivityListModels(ArrayList<ActivityListModel> activityListModels) {
		this.activityListModels = activityListModels;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

	public String getAppraiseurls() {
		return appraiseurls;
	}

	public void setAppraiseurls(String appraiseurls) {
		this.appraiseurls = appraiseurls;
	}

	public String getBusinessstatus() {
		return businessstatus;
	}

	public void setBusinessstatus(String businessstatus) {
		this.businessstatus = businessstatus;
	}
}
