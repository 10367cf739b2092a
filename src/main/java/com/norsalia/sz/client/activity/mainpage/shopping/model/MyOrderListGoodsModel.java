/*
 * Describes one order in the order list: order code, user and shop, and status from both the
 * order's and the user's side. It also holds amounts for the deal, freight, refunds and discount,
 * plus trade type, remark, review flag and the order's goods as MyOrderGoodsModel entries. A
 * separate single set of goods fields (key, name, picture, spec, prices, quantity, SKU) sits
 * directly on the order, apart from that list. It is Serializable with serialVersionUID 1, and
 * MyOrderGoodsModel being Serializable lets the goods list serialize with it. All values except
 * the list are Strings, and every field reads null until set.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderListGoodsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ordercode;// 订单号
    private String userkey;
    private String username;
    private String shopkey;
    private String shopname;// 商家名称
    private String orderstatus;// 订单状态
    private String orderuserstatus;// 用户的订单状态
    private String transactionamount;// 交易额
    private String freight;// 运费
    /**
     * refundmoney and orderrefoundmoney are two separate fields with separate accessors; nothing
     * keeps them equal.
     */
    private String refundmoney;
    /**
     * The list field starts null, not empty, so code iterating it must set it first or check for
     * null.
     */
    private ArrayList<MyOrderGoodsModel> goodsModels;// 订单对应的商品列表
    /*
     * 订单类型
     */
    private String tradetype;
    /**
     * 1表示全部退款
     */
    private String isallorderrefunds;
	/**
	 * 退款金额
	 */
	private String orderrefoundmoney;

	/**
	 * 订单优惠金额
	 */
	private String discountmoney;
	/**
	 * 是否已评论过订单，0没有，1已经评论
	 */
	private String iscomment;

	
	public String getIsallorderrefunds() {
		// The getter for isallorderrefunds sits here and its setter at the end of the class; both
		// read and write the same field.
		return isallorderrefunds;
	}
	public String getRefundstatus() {
        // refundstatus is declared after this getter; instance field order does not matter for
        // access.
        return refundstatus;
    }
    public void setRefundstatus(String refundstatus) {
        this.refundstatus = refundstatus;
    }
    /**
     * 是否退款 0 没有退款
     */
    private String refundstatus;
    public String getDiscountmoney() {
		return discountmoney;
	}
	public void setDiscountmoney(String discountmoney) {
		this.discountmoney = discountmoney;
	}
	public String getIscomment() {
		// iscomment is text, so the states in its field note are the strings "0" and "1".
		return iscomment;
	}
	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	public String getTradetype() {
		return tradetype;
	}
	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}
	public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * 订单备注
     */
    private String remark;
    /**
     * These goods fields sit on the order itself and are not read from or written to goodsModels;
     * setting one does not change any list entry.
     */
    private String goodsspec;
    private String goodskey;//    商品表KEY
    private String goodsname;//    商品名称
    private String goodspic;//    商品图片
    private String originalprice;//    原始价格
    private String tranamount;//    成交价格
    private String purchasenum;//    购买数量
    private String skukey;//    sku编码
    public String getGoodsspec() {
        return goodsspec;
    }

    public void setGoodsspec(String goodsspec) {
        this.goodsspec = goodsspec;
    }

    public static long getSerialversionuid() {
        // Static, and returns the literal 1, matching serialVersionUID.
        return 1l;
    }

    public String getRefundmoney() {
        return refundmoney;
    }

    public void setRefundmoney(String refundmoney) {
        this.refundmoney = refundmoney;
    }

    public ArrayList<MyOrderGoodsModel> getGoodsModels() {
        // Returns the held list itself, so adding or removing goods through it changes this order.
        return goodsModels;
    }

    public void setGoodsModels(ArrayList<MyOrderGoodsModel> goodsModels) {
        this.goodsModels = goodsModels;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getShopkey() {
        return shopkey;
    }

    public void setShopkey(String shopkey) {
        this.shopkey = shopkey;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getOrderstatus() {
        // orderstatus and orderuserstatus are independent; updating one leaves the other as it
        // was.
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderuserstatus() {
        return orderuserstatus;
    }

    public void setOrderuserstatus(String orderuserstatus) {
        this.orderuserstatus = orderuserstatus;
    }

    public String getTransactionamount() {
        // transactionamount, freight and discountmoney are unrelated strings here; no total is
        // computed from them.
        return transactionamount;
    }

    public void setTransactionamount(String transactionamount) {
        this.transactionamount = transactionamount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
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
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

	public String getOrderrefoundmoney() {
		return orderrefoundmoney;
	}

	public void setOrderrefoundmoney(String orderrefoundmoney) {
		this.orderrefoundmoney = orderrefoundmoney;
	}

	public void setIsallorderrefunds(String isallorderrefunds) {
		this.isallorderrefunds = isallorderrefunds;
	}
}
