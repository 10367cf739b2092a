/*
 * Holds a limited-time sale result as three ints: stock left, amount already bought and the
 * per-person limit. Unset fields read 0, not null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

/**
 * 限时抢结果实体
 */
public class LimitResultModel {
    private int residue;//剩余
    private int buyCount;//已购买量
    private int limitCount;//每人限购量

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getResidue() {
        // No check ties residue to buyCount or limitCount.
        return residue;
    }

    public void setResidue(int residue) {
        this.residue = residue;
    }

}
