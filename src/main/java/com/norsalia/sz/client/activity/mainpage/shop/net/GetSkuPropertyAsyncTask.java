/*
 * Fetches the property values for one SKU key. doInBackground builds a request XML holding the
 * key, sends it through CommonApplication.getInfo and parses the reply with
 * GetSkuKeyListAnalysis.GetGoodsScale into a list of GoodsVModel. onPostExecute calls the listener
 * for both success and failure, passing null when no list was produced. A listener must therefore
 * be set before execute.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.GetSkuKeyListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetSkuPropertyAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsVModel>> {

    private GetSkuPropertyListener getSkuPropertyListener;//接口对象

    private String skukey;//sku属性的key

    public GetSkuPropertyAsyncTask(String skukey) {
        this.skukey = skukey;
    }

    private String getSkuRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_QUERY_SKUKEY);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("skukey", skukey);
        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }

    @Override
    protected ArrayList<GoodsVModel> doInBackground(Void... params) {
        ArrayList<GoodsVModel> list = null;
        try {
            String xml = CommonApplication.getInfo(getSkuRequest(), 2);
            GetSkuKeyListAnalysis goodsListAnalysis = new GetSkuKeyListAnalysis(xml);
            list = goodsListAnalysis.GetGoodsScale();
            // Returns the same value as the final return below; that return covers the IOException
            // path, where list is still null.
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<GoodsVModel> result) {

        super.onPostExecute(result);

        // result判断是否为null
        if (result != null) {
            // Both branches pass the result itself, so null reaches the listener as the failure
            // signal and the listener must handle it.
            getSkuPropertyListener.getSkuKeyList(result);
        }else{
            getSkuPropertyListener.getSkuKeyList(null);
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    public GetSkuPropertyListener getGetSkuPropertyListener() {

        return getSkuPropertyListener;
    }

    public void setGetSkuPropertyListener(GetSkuPropertyListener getSkuPropertyListener) {

        this.getSkuPropertyListener = getSkuPropertyListener;
    }

    public interface GetSkuPropertyListener {

        public void getSkuKeyList(ArrayList<GoodsVModel> list);
    }

}
