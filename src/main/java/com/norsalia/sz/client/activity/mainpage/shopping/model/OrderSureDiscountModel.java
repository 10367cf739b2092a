/*
 * Describes one discount option when confirming a local-service order: its type flag, activity
 * key, icon, description, default and eligibility flags, and discount amount. All are Strings
 * behind plain accessors, so flags and the amount need text comparison or parsing by the caller.
 * It is Serializable with serialVersionUID 1.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.io.Serializable;

/**
 * 本地服务确认订单折扣信息
 */
public class OrderSureDiscountModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 优惠类型标识
     */
    private String typesign;
    private String activityshopid;//活动key
    private String icon;//图标
    private String discountdescribe;//优惠描述
    private String isdefault;//是否是默认的优惠 0为不默认 1为默认
    private String isenjoy;//是否有权限享受该优惠
    private String dismoney;//优惠金额


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDiscountdescribe() {
        return discountdescribe;
    }

    public void setDiscountdescribe(String discountdescribe) {
        this.discountdescribe = discountdescribe;
    }

    public String getIsdefault() {
        // isdefault is text, so the states in its field note are the strings "0" and "1". Nothing
        // here ensures that only one option is the default.
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getIsenjoy() {
        return isenjoy;
    }

    public void setIsenjoy(String isenjoy) {
        this.isenjoy = isenjoy;
    }

    public String getTypesign() {
        return typesign;
    }

    public void setTypesign(String typesign) {
        this.typesign = typesign;
    }

    public String getActivityshopid() {
        return activityshopid;
    }

    public void setActivityshopid(String activityshopid) {
        this.activityshopid = activityshopid;
    }

    public String getDismoney() {
        // dismoney is text; no amount is derived from it here.
        return dismoney;
    }

    public void setDismoney(String dismoney) {
        this.dismoney = dismoney;
    }

}
