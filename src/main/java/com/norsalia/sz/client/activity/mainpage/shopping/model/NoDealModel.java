/*
 * Holds three pending-order counts as Strings: send_num, num and refund_num. Each is null until
 * set and passed through unchanged.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

/**
 * 我的订单——待处理订单数量
 */
public class NoDealModel {
    private String send_num;
    private String num;
    private String refund_num;

    public String getRefund_num() {
        return refund_num;
    }

    public void setRefund_num(String refund_num) {
        this.refund_num = refund_num;
    }

    public String getSend_num() {
        return send_num;
    }

    public void setSend_num(String send_num) {
        this.send_num = send_num;
    }

    public String getNum() {
        // Counts are text, so adding them needs parsing first; "2" and "3" give 5, while joining
        // the strings would give "23".
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
