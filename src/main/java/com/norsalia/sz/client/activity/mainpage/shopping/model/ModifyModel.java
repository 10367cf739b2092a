/*
 * Extends ResultModel with a merge state, ismerge, and a discount note, both plain Strings passed
 * through unchanged.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import com.norsalia.sz.client.activity.mainpage.user.model.ResultModel;

public class ModifyModel extends ResultModel {
    private static final long serialVersionUID = 1L;
    private String ismerge;//0--非拼单（可支付） 1--拼单（不可支付） 2--拼单（可支付）
    private String discountdesc;//ismerge=2的时候才有

    public String getIsmerge() {
        // ismerge is a String, so the states in its field note are the texts "0", "1" and "2", not
        // ints.
        return ismerge;
    }

    public void setIsmerge(String ismerge) {
        this.ismerge = ismerge;
    }

    public String getDiscountdesc() {
        return discountdesc;
    }

    public void setDiscountdesc(String discountdesc) {
        this.discountdesc = discountdesc;
    }
}
