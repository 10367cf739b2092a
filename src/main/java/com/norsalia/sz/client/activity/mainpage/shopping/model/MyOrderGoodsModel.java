/*
 * Describes one goods line inside an order: its order, SKU and goods keys, name, picture and spec,
 * prices, quantity and amounts. It also holds flags for refund, after-sales, review and pickup,
 * plus the shop and price-mark keys. MyOrderListGoodsModel holds a list of these per order. Every
 * value is a String passed through unchanged, so flags and amounts need parsing or text comparison
 * by the caller, and any field never set reads null. It is Serializable with serialVersionUID 1.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 我的订单——商品
 */
public class MyOrderGoodsModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderstatus;//订单状态
    private String ordercode;//    订单号
    private String skukey;//    sku编码
    private String goodskey;//    商品表KEY
    private String goodsname;//    商品名称
    private String goodspic;//    商品图片
    private String originalprice;//    原始价格
    private String tranamount;//    成交价格--如果没有折扣或者团购，和原价格一样
    private String purchasenum;//    购买数量
	private String refundmoney;// 退款金额

	/**
	 * refundstatus is text, so its states are compared as strings such as "100", not as numbers.
	 */
	private String refundstatus;//退款状态0-未退款 1-已退款 2-退款中 100-提交中

	/**
	 * 商品的规格也就是skuname
	 */
	private String goodsspec;

	/**
	 * 订单交易类型
	 */
	private String tradeType;

	private String freightmoney;
	/**
	 * 插入订单表的店铺key值
	 */
	private String ordershopid;
	/**
	 * 是否申请过售后
	 */
	private String isaftermarket;
	/**
	 * 是否评论过商品
	 */
	private String iscomment ;
	/**
	 * 是否已退款
	 */
	private String isrefund;
	/**
	 * 是否支持自提
	 */
	private String isgabalnara;
	/**
	 * 价格标记key
	 */
	private String pricemarkkey;
	/**
	 * 商品项目金额
	 */
	private String goodsamount;

	/**
	 * goodsamount is separate from tranamount and purchasenum. Nothing here computes it, so
	 * tranamount "5" and purchasenum "3" do not make it "15" automatically.
	 */
	public String getGoodsamount() {
		return goodsamount;
	}

	public void setGoodsamount(String goodsamount) {
		this.goodsamount = goodsamount;
	}

	public String getPricemarkkey() {
		return pricemarkkey;
	}

	public void setPricemarkkey(String pricemarkkey) {
		this.pricemarkkey = pricemarkkey;
	}

	public String getIsgabalnara() {
		return isgabalnara;
	}

	public void setIsgabalnara(String isgabalnara) {
		this.isgabalnara = isgabalnara;
	}

	public String getIsrefund() {
		// isrefund and refundstatus are set independently; this class does not keep them
		// consistent.
		return isrefund;
	}

	public void setIsrefund(String isrefund) {
		this.isrefund = isrefund;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}

	public String getIsaftermarket() {
		return isaftermarket;
	}

	public void setIsaftermarket(String isaftermarket) {
		this.isaftermarket = isaftermarket;
	}

	public String getOrdershopid() {
		return ordershopid;
	}

	public void setOrdershopid(String ordershopid) {
		this.ordershopid = ordershopid;
	}

	public String getFreightmoney() {
		return freightmoney;
	}

	public void setFreightmoney(String freightmoney) {
		this.freightmoney = freightmoney;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getGoodsspec() {
		return goodsspec;
	}

	public void setGoodsspec(String goodsspec) {
		this.goodsspec = goodsspec;
	}

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public static long getSerialversionuid() {
		// Returns the literal 1, the same value as serialVersionUID. It is static, so it needs no
		// instance.
		return 1l;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getSkukey() {
		return skukey;
	}

	public void setSkukey(String skukey) {
		this.skukey = skukey;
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

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	public String getTranamount() {
		// Nothing here copies originalprice into tranamount, so both must be set even when they
		// are equal.
		return tranamount;
	}

	public void setTranamount(String tranamount) {
		this.tranamount = tranamount;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public String getPurchasenum() {
		// purchasenum is text, so a quantity check needs parsing first, and a non-numeric value
		// would fail at that parse, not here.
		return purchasenum;
	}

	public void setPurchasenum(String purchasenum) {
		this.purchasenum = purchasenum;
	}

}
