/*
 * Holds one type entry as text fields plus a list of GoodsListModel, with plain accessors that
 * store and return values unchanged. Unlike ShopModel it does not implement Serializable, so it
 * cannot go through Java object serialization as it stands.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.util.ArrayList;

public class ShopTypeModel {

    private String typekey;
    private String suptypekey;
    private String typename;
    private String typedesc;
    private String orderflag;
    private String isend;
    private String typecolor;
    private String typepic;
    private ArrayList<GoodsListModel> goodsListModel;

    public ArrayList<GoodsListModel> getGoodsListModel() {
        return goodsListModel;
    }

    /**
     * Keeps the caller's list itself, so later edits through either reference are seen by both,
     * and a null argument stays null.
     */
    public void setGoodsListModel(ArrayList<GoodsListModel> goodsListModel) {
        this.goodsListModel = goodsListModel;
    }

    public String getTypekey() {
        return typekey;
    }
    public void setTypekey(String typekey) {
        this.typekey = typekey;
    }
    public String getSuptypekey() {
        return suptypekey;
    }
    public void setSuptypekey(String suptypekey) {
        this.suptypekey = suptypekey;
    }
    public String getTypename() {
        return typename;
    }
    public void setTypename(String typename) {
        this.typename = typename;
    }
    public String getTypedesc() {
        return typedesc;
    }
    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }
    /**
     * Returned as text, so sorting entries on it as strings puts "10" before "2"; parse it first
     * when ordering.
     */
    public String getOrderflag() {
        return orderflag;
    }
    public void setOrderflag(String orderflag) {
        this.orderflag = orderflag;
    }
    public String getIsend() {
        return isend;
    }
    public void setIsend(String isend) {
        this.isend = isend;
    }
    public String getTypecolor() {
        return typecolor;
    }
    public void setTypecolor(String typecolor) {
        this.typecolor = typecolor;
    }
    public String getTypepic() {
        return typepic;
    }
    public void setTypepic(String typepic) {
        this.typepic = typepic;
    }

}
