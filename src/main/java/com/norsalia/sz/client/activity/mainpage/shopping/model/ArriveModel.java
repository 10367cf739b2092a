/*
 * Holds a delivery status: an overall arrival time and note, plus a list of per-goods
 * GoodsArriveModel entries. Fields stay null until set.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

import java.util.ArrayList;

/**
 * 配送状态基础实体
 */
public class ArriveModel {
    private ArrayList<GoodsArriveModel> goodsArriveModels;//配送的商品实体列表
    private String order_arrive_time;//配送时间
    private String order_arrive_desc;//配送说明

    public ArrayList<GoodsArriveModel> getGoodsArriveModels() {
        // Returns the stored list itself, not a copy, so edits made through it change this object.
        return goodsArriveModels;
    }

    public void setGoodsArriveModels(ArrayList<GoodsArriveModel> goodsArriveModels) {
        // Keeps the caller's list reference rather than a copy; passing null clears the list.
        this.goodsArriveModels = goodsArriveModels;
    }

    public String getOrder_arrive_time() {
        return order_arrive_time;
    }

    public void setOrder_arrive_time(String order_arrive_time) {
        this.order_arrive_time = order_arrive_time;
    }

    public String getOrder_arrive_desc() {
        return order_arrive_desc;
    }

    public void setOrder_arrive_desc(String order_arrive_desc) {
        this.order_arrive_desc = order_arrive_desc;
    }
}
