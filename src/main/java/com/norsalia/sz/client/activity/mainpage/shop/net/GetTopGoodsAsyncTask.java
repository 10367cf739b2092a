/*
 * Loads a list of recommended goods for the type, shop key and goods key given to the constructor.
 * doInBackground puts those three values into a request XML, sends it through
 * CommonApplication.getInfo and parses the reply with TopGoodsAnalysis. onPostExecute passes a
 * non-null list to the listener when one is set. No dialog is shown, and a failed request leaves
 * the listener uncalled.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.TopGoodsAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.TopGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询推荐的异步操作
 */
public class GetTopGoodsAsyncTask extends AsyncTask<Void, Void, ArrayList<TopGoodsModel>> {

    private String type;

    private String shopkey;

    private String goodskey;

    private GetTopGoodsListener getTopGoodsListener;//接口对象

    /**
     * All three values are stored as given and are the request's only parameters; no location is
     * added.
     */
    public GetTopGoodsAsyncTask(String type, String shopkey, String goodskey) {
        this.type = type;
        this.shopkey = shopkey;
        this.goodskey = goodskey;
    }

    /**
     * 获取推荐商品的请求XML
     */
    private String getTopNewsRequest() {

        HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_TOP_GOODS_MODULAY);
        Map<String, Object> params = new HashMap<String, Object>();
        // The keys "type", "shopkey" and "goodskey" are the parameter names written into the
        // request XML.
        params.put("type", type);
        params.put("shopkey", shopkey);
        params.put("goodskey", goodskey);
        String xml = XmlUtils.createXML(headModel, params, false, true, null, null);
        return xml;
    }

    @Override
    protected ArrayList<TopGoodsModel> doInBackground(Void... params) {

        ArrayList<TopGoodsModel> goodsModels = null;
        try {
            // An IOException leaves goodsModels null, which onPostExecute treats as no result.
            String topNewsXml = CommonApplication.getInfo(getTopNewsRequest(), 2);
            TopGoodsAnalysis topGoodsAnalysis = new TopGoodsAnalysis(topNewsXml);
            goodsModels = topGoodsAnalysis.getGoodsModels();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return goodsModels;
    }

    @Override
    protected void onPostExecute(ArrayList<TopGoodsModel> result) {

        // An empty list is still delivered; only null or a missing listener skips the callback.
        super.onPostExecute(result);

        // 需要判断result是否为null
        if (result != null && getTopGoodsListener != null) {
            // 执行接口
            getTopGoodsListener.getTopGoodsResult(result);
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    public GetTopGoodsListener getGetTopGoodsListener() {

        return getTopGoodsListener;
    }

    public void setGetTopGoodsListener(GetTopGoodsListener getTopGoodsListener) {

        this.getTopGoodsListener = getTopGoodsListener;
    }


    public interface GetTopGoodsListener {

        public void getTopGoodsResult(ArrayList<TopGoodsModel> goodsModels);
    }

}
