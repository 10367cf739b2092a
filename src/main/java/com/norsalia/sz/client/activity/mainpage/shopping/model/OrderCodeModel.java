/*
 * Extends ResultModel with one String, codevalue, for the receipt QR code. The value is stored and
 * returned unchanged, with no parsing.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import com.norsalia.sz.client.activity.mainpage.user.model.ResultModel;

/**
 * 我的订单------确认收货时的二维码实体
 */
public class OrderCodeModel extends ResultModel {
    private static final long serialVersionUID = 1L;
    private String codevalue;

    public String getCodevalue() {
        return codevalue;
    }

    public void setCodevalue(String codevalue) {
        this.codevalue = codevalue;
    }

}
