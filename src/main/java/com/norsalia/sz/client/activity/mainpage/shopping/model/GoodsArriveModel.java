/*
 * Describes delivery for one goods item, keyed by goods_key, with its arrival time, note and
 * distance. ArriveModel holds a list of these.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

/**
 * 商品配送信息bean
 */
public class GoodsArriveModel {
    private String arrive_time;//配送时间
    private String arrive_desc;//配送说明
    private String goods_key;//商品编号
    private String distance;//距离

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getArrive_desc() {
        return arrive_desc;
    }

    public void setArrive_desc(String arrive_desc) {
        this.arrive_desc = arrive_desc;
    }

    public String getGoods_key() {
        return goods_key;
    }

    public void setGoods_key(String goods_key) {
        this.goods_key = goods_key;
    }

    public String getDistance() {
        // distance is text with no unit stated here, so parse it before comparing or sorting; as
        // strings, "10" sorts before "9".
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
    
}
