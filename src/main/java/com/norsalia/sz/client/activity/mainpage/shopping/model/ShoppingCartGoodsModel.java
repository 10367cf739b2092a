/*
 * Holds one cart line: the shop it belongs to with its dispatch fee, delivery text and closed
 * flag; the goods and sku identity; several prices; the chosen quantity, purchase limit and stock;
 * sale status; and activity marks. Quantities, prices and flags are all strings. Any arithmetic or
 * comparison, such as quantity against limitnum or inventorylevel, needs parsing by the caller,
 * which must also handle null or non-numeric values.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 购物车商品（按店铺分组的一条记录）
 */
public class ShoppingCartGoodsModel implements Serializable {
	/**
	 * A fixed 1L keeps cart lines serialized earlier readable when fields are added. Changing it
	 * breaks those copies.
	 */
	private static final long serialVersionUID = 1L;

	private String accountnum;
	/**
	 * The shop fields are repeated on every line from the same shop, and nothing here keeps them
	 * consistent across lines.
	 */
	private String shopKey;// 店铺key
	private String shopName;// 店铺名称
	private String cartcode;// 购物车编号
	private String goodskey;// 商品key
	/**
	 * goodspice, skuPrice and oldPrice live side by side. This class never picks one, so the
	 * caller decides which to show or charge.
	 */
	private String goodspice;// 商品价格（立即购买时的活动价）
	private String oldPrice;// 原价
	private String goodsname;
	private String goodspicurl;// 商品图片
	/**
	 * num, limitnum and inventorylevel are text. For example, num "3" with limitnum "2" is not
	 * flagged here; only a caller's parse and compare would catch it.
	 */
	private String num;// 购买数量
	private String addtime;
	private String skuKey;// sku编码
	private String skuPrice;// sku价格
	private String specification;// 规格
	private String limitnum;// 限购数量
	private String inventorylevel;// 库存
	private String status;
	private String onsale;
	private String pricemarkkey;
	/**
	 * String.split(",") on an empty value returns one empty element, not zero, so callers must
	 * filter blanks. Null has to be checked before splitting.
	 */
	private String activityicon;// 活动图标，逗号分隔
	private String discountdesc;// 优惠描述
	/**
	 * ismerge, isdispatchmerge and isclosed are flags held as strings, and their accepted values
	 * are not defined in this class.
	 */
	private String ismerge;// 是否可凑单
	private String distridesc;// 配送描述
	private String dispatchfee;// 配送费
	private String isdispatchmerge;
	private String isclosed;// 店铺是否打烊

	public String getAccountnum() {
		return accountnum;
	}

	public void setAccountnum(String accountnum) {
		this.accountnum = accountnum;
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

	public String getCartcode() {
		return cartcode;
	}

	public void setCartcode(String cartcode) {
		this.cartcode = cartcode;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getGoodspice() {
		return goodspice;
	}

	public void setGoodspice(String goodspice) {
		this.goodspice = goodspice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodspicurl() {
		return goodspicurl;
	}

	public void setGoodspicurl(String goodspicurl) {
		this.goodspicurl = goodspicurl;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSkuKey() {
		return skuKey;
	}

	public void setSkuKey(String skuKey) {
		this.skuKey = skuKey;
	}

	public String getSkuPrice() {
		return skuPrice;
	}

	public void setSkuPrice(String skuPrice) {
		this.skuPrice = skuPrice;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getLimitnum() {
		return limitnum;
	}

	public void setLimitnum(String limitnum) {
		this.limitnum = limitnum;
	}

	public String getInventorylevel() {
		return inventorylevel;
	}

	public void setInventorylevel(String inventorylevel) {
		this.inventorylevel = inventorylevel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOnsale() {
		return onsale;
	}

	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	public String getPricemarkkey() {
		return pricemarkkey;
	}

	public void setPricemarkkey(String pricemarkkey) {
		this.pricemarkkey = pricemarkkey;
	}

	public String getActivityicon() {
		return activityicon;
	}

	public void setActivityicon(String activityicon) {
		this.activityicon = activityicon;
	}

	public String getDiscountdesc() {
		return discountdesc;
	}

	public void setDiscountdesc(String discountdesc) {
		this.discountdesc = discountdesc;
	}

	public String getIsmerge() {
		return ismerge;
	}

	public void setIsmerge(String ismerge) {
		this.ismerge = ismerge;
	}

	public String getDistridesc() {
		return distridesc;
	}

	public void setDistridesc(String distridesc) {
		this.distridesc = distridesc;
	}

	public String getDispatchfee() {
		return dispatchfee;
	}

	public void setDispatchfee(String dispatchfee) {
		this.dispatchfee = dispatchfee;
	}

	public String getIsdispatchmerge() {
		return isdispatchmerge;
	}

	public void setIsdispatchmerge(String isdispatchmerge) {
		this.isdispatchmerge = isdispatchmerge;
	}

	public String getIsclosed() {
		return isclosed;
	}

	public void setIsclosed(String isclosed) {
		this.isclosed = isclosed;
	}
}
