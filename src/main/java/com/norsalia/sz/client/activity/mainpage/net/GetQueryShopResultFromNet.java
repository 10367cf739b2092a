/*
 * Fetches JSON from a caller-supplied URL and binds its response object to QueryShopModelT for a
 * listener, without a loading dialog. doInBackground calls CommonApplication.getJson.
 * onPostExecute parses the string with fastjson, reads the "response" entry and converts it with
 * JSON.parseObject.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.activity.mainpage.shop.model.QueryShopModelT;
import com.norsalia.sz.client.common.CommonApplication;

import java.util.Map;

public class GetQueryShopResultFromNet extends AsyncTask<Void, Void, String> {
    private String searchUrl;
    private GetQueryShopResultListener getQueryShopResultListener;
    /**
     * The context is accepted but not stored.
     */
    public GetQueryShopResultFromNet(Context context, String searchUrl) {
        this.searchUrl = searchUrl;
    }

    @Override
    protected String doInBackground(Void... params) {
        String rv = CommonApplication.getJson(searchUrl);
        return rv;
    }
    @Override
    protected void onPostExecute(String rv) {
        super.onPostExecute(rv);

        // Null or empty replies skip parsing and report null straight away.
        if (rv != null && !rv.equals("")) {
            // Any parse failure, including a missing response key or a response that fails the
            // JSONObject cast, lands in the catch and reports null.
            try {
                Map<String, Object> objectMap = (Map) JSON.parse(rv);
                JSONObject jsonObject = (JSONObject) objectMap.get("response");
                QueryShopModelT queryShopModel = JSON.parseObject(jsonObject.toJSONString(), QueryShopModelT.class);

                if (queryShopModel != null) {
                    // The listener is called with no null check, so it must be set before the task
                    // completes.
                    getQueryShopResultListener.getQueryShopResult(queryShopModel);
                } else {
                    getQueryShopResultListener.getQueryShopResult(null);
                }

            } catch (Exception e) {
                getQueryShopResultListener.getQueryShopResult(null);
                e.printStackTrace();
            }
        } else {
            getQueryShopResultListener.getQueryShopResult(null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetQueryShopResultFromNet.GetQueryShopResultListener getGetQueryShopResultListener() {
        return getQueryShopResultListener;
    }

    public void setGetQueryShopResultListener(GetQueryShopResultFromNet.GetQueryShopResultListener getQueryShopResultListener) {
        this.getQueryShopResultListener = getQueryShopResultListener;
    }

    public interface GetQueryShopResultListener {
        void getQueryShopResult(QueryShopModelT queryModel);
    }
}
