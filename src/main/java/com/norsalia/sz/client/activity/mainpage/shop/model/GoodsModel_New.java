/*
 * Gathers every text field a goods item can carry into one serializable bean, including shop,
 * price, stock, picture, delivery and activity data. It has no logic of its own: values go in
 * through the setters and come out unchanged through the getters. Any field that is never set
 * stays null. The two list fields are stored and handed back by reference, not copied.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品对象：列表（GoodsListAnalysis_New）、详情（GoodsDetailAnalysis）和店铺列表（ShopListAnalysis）共用。
 * 字段都是解析出来的文本，空标签得到字符串 "null"。
 */
public class GoodsModel_New implements Serializable {

	/**
	 * Fixed at 1; if it is changed, instances serialized before the change fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The result code sits on each item itself rather than on a wrapper, so every parsed item
	 * carries its own copy.
	 */
	private String resultCode;//返回码
	private String goodsKey;//商品key
	private String shopKey;//商家key
	private String shopName;//商家名称
	private String shoplogo;//商家logo
	private String shoptel;//商家电话
	private String hotline;//服务热线
	private String goodsName;//商品名称
	private String goodsTitle;//商品标题
	private String saleTitle;//促销标题
	private String goodsType;//商品分类key
	private String goodsTypeName;//商品分类名称
	private String goodsKind;//商品种类
	/**
	 * Three picture fields exist side by side: goodsPics for the list image, goodspic for the
	 * recommended image and goodsPicList for a full set. Each has its own accessors and none is
	 * filled from another.
	 */
	private String goodsPics;//商品图片(列表图)
	private String goodspic;//商品图片(推荐图)
	/**
	 * When this object is serialized, this list and activityListModels are written with it, so
	 * their element types must be Serializable too, or writing fails with
	 * NotSerializableException.
	 */
	private ArrayList<String> goodsPicList;//商品图片列表
	/**
	 * priceLow, priceOld, price and priceinterval are four independent strings; the class never
	 * derives one from another, so a range such as priceinterval must be set separately.
	 */
	private String priceLow;//现价
	private String priceOld;//原价
	private String price;//推荐价
	private String priceinterval;//价格区间
	/**
	 * saleNum and sale are separate fields for the list count and the recommended count, and
	 * neither setter touches the other.
	 */
	private String saleNum;//已售数量
	private String sale;//推荐销量
	/**
	 * goodsCount and stock are also kept separately, with no rule here linking them.
	 */
	private String goodsCount;//库存数量
	private String stock;//库存
	private String limitcount;//限购数量
	/**
	 * Kept as text in kilometres, so any sorting by distance must parse it before comparing, or
	 * "10" sorts ahead of "2".
	 */
	private String distance;//距离(公里)
	/**
	 * Splitting on "," yields each icon, so "a,b" gives two entries, while an empty string still
	 * yields one empty element.
	 */
	private String activityicon;//活动图标,逗号分隔
	private String goodsDetail;//商品详情
	private String goodsSize;//规格
	private String goodsArea;//产地
	private String serveInfo;//服务信息
	private String privilegeinfo;//优惠信息
	private String peisong;//配送说明
	private String route;//路线
	private String isShow;//是否上架
	private String skukey;//默认sku
	/**
	 * A String here, unlike the boolean check flags in DiscountModel and TypeModel, so it is
	 * compared as text.
	 */
	private String check;//是否审核
	/**
	 * Holds the item's discount activities as ActivityListModel entries, stored by reference like
	 * goodsPicList.
	 */
	private ArrayList<ActivityListModel> activityListModels;//优惠活动

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getGoodsKey() {
		return goodsKey;
	}

	public void setGoodsKey(String goodsKey) {
		this.goodsKey = goodsKey;
	}

	public String getShopKey() {
		return shopKey;
	}

	public void setShopKey(String shopKey) {
		this.shopKey = shopKey;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getShoptel() {
		return shoptel;
	}

	public void setShoptel(String shoptel) {
		this.shoptel = shoptel;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getSaleTitle() {
		return saleTitle;
	}

	public void setSaleTitle(String saleTitle) {
		this.saleTitle = saleTitle;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public String getGoodsKind() {
		return goodsKind;
	}

	public void setGoodsKind(String goodsKind) {
		this.goodsKind = goodsKind;
	}

	public String getGoodsPics() {
		return goodsPics;
	}

	public void setGoodsPics(String goodsPics) {
		this.goodsPics = goodsPics;
	}

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this
	 * object's data as well.
	 */
	public ArrayList<String> getGoodsPicList() {
		return goodsPicList;
	}

	public void setGoodsPicList(ArrayList<String> goodsPicList) {
		this.goodsPicList = goodsPicList;
	}

	public String getPriceLow() {
		return priceLow;
	}

	public void setPriceLow(String priceLow) {
		this.priceLow = priceLow;
	}

	public String getPriceOld() {
		return priceOld;
	}

	public void setPriceOld(String priceOld) {
		this.priceOld = priceOld;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceinterval() {
		return priceinterval;
	}

	public void setPriceinterval(String priceinterval) {
		this.priceinterval = priceinterval;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getLimitcount() {
		return limitcount;
	}

	public void setLimitcount(String limitcount) {
		this.limitcount = limitcount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getActivityicon() {
		return activityicon;
	}

	public void setActivityicon(String activityicon) {
		this.activityicon = activityicon;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public String getGoodsSize() {
		return goodsSize;
	}

	public void setGoodsSize(String goodsSize) {
		this.goodsSize = goodsSize;
	}

	public String getGoodsArea() {
		return goodsArea;
	}

	public void setGoodsArea(String goodsArea) {
		this.goodsArea = goodsArea;
	}

	public String getServeInfo() {
		return serveInfo;
	}

	public void setServeInfo(String serveInfo) {
		this.serveInfo = serveInfo;
	}

	public String getPrivilegeinfo() {
		return privilegeinfo;
	}

	public void setPrivilegeinfo(String privilegeinfo) {
		this.privilegeinfo = privilegeinfo;
	}

	public String getPeisong() {
		return peisong;
	}

	public void setPeisong(String peisong) {
		this.peisong = peisong;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getSkukey() {
		return skukey;
	}

	public void setSkukey(String skukey) {
		this.skukey = skukey;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public ArrayList<ActivityListModel> getActivityListModels() {
		return activityListModels;
	}

	public void setActivityListModels(ArrayList<ActivityListModel> activityListModels) {
		this.activityListModels = activityListModels;
	}

}
