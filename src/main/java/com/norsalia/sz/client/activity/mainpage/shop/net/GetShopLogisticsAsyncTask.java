/*
 * Checks whether a shop offers logistics. doInBackground fetches JSON from
 * XFJYUtils.getShopLogisticsUrl for the shop key. onPostExecute turns a non-null response into a
 * ShopLogisticsModel through parserJson and passes it to the listener if one is set. parserJson is
 * public and also works on its own for any JSON string.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopLogisticsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询店铺是否有物流的异步操作
 */
public class GetShopLogisticsAsyncTask extends AsyncTask<Void, Void, String> {

    // 店铺key
    private String shopKey;
    /**
     * 物流信息接口对象
     */
    private ShopLogisticsListener shopLogisticsListener;

    public GetShopLogisticsAsyncTask(String shopKey) {

        this.shopKey = shopKey;
    }

    @Override
    protected String doInBackground(Void... params) {

        // A null response here reaches onPostExecute as null, which skips both parsing and the
        // callback.
        String resultJson = CommonApplication.getJson(XFJYUtils.getShopLogisticsUrl(shopKey));

        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // 需要判断result是否为null
        if (result != null) {
            // 解析json
            ShopLogisticsModel shopLogisticsModel = parserJson(result);

            if (shopLogisticsListener != null) {
                // 执行接口
                shopLogisticsListener.shopLogisticsResult(shopLogisticsModel);
            }
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    /**
     * 解析物流信息的json
     */
    public ShopLogisticsModel parserJson(String jsonStr) {

        // The model is created before parsing, so once the response is non-null the listener
        // always gets a non-null object, even when the JSON is malformed and no field gets set.
        ShopLogisticsModel goodCommentNumModel = new ShopLogisticsModel();
        try {
            JSONObject jObject = new JSONObject(jsonStr);

            // Each key is read only when present and not JSON null, so a missing key leaves that
            // field at the model's default instead of throwing; for example {"resultcode":"0"}
            // yields a model with only resultcode set.
            if (!jObject.isNull("resultcode")) {
                goodCommentNumModel.setResultcode(jObject.getString("resultcode"));
            }
            if (!jObject.isNull("resultdesc")) {
                goodCommentNumModel.setResultdesc(jObject.getString("resultdesc"));
            }
            if (!jObject.isNull("isLogistics")) {
                goodCommentNumModel.setIsLogistics(jObject.getString("isLogistics"));
            }
        } catch (JSONException e) {
            // A JSONException stops reading at the failing step and keeps any fields already set.
            e.printStackTrace();
        }

        return goodCommentNumModel;
    }

    public ShopLogisticsListener getShopLogisticsListener() {

        return shopLogisticsListener;
    }

    public void setShopLogisticsListener(ShopLogisticsListener shopLogisticsListener) {

        this.shopLogisticsListener = shopLogisticsListener;
    }

    public interface ShopLogisticsListener {

        public void shopLogisticsResult(ShopLogisticsModel shopLogisticsModel);
    }
}
