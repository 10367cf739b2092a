/*
 * Asks the server whether a user has collected a shop. doInBackground fetches JSON from the URL
 * that XFJYUtils.queryShopIsCollectUrl builds from the user and shop keys. onPostExecute pulls the
 * "resultcode" field with JsonUtils and passes that string to the listener. No dialog is shown,
 * and a null response or a missing listener means no callback.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

public class GetShopIsCollectAsyncTask extends AsyncTask<Void, Void, String> {

    private GetIsShopCollectedListener getIsShopCollectListener;//接口对象

    private String userkey;//用户key
    private String shopkey;//店铺key

    public GetShopIsCollectAsyncTask(String userkey, String shopkey) {
        this.userkey = userkey;
        this.shopkey = shopkey;
    }

    @Override
    protected String doInBackground(Void... params) {

        // Runs on the worker thread; the response is returned unparsed, and parsing happens on the
        // UI thread.
        String resultJson = CommonApplication.getJson(XFJYUtils.queryShopIsCollectUrl(userkey, shopkey));
        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // 需要判断result是否为null
        if (result != null) {

            // The code is passed on as a raw string, so the listener decides what each value
            // means.
            String resultCode = JsonUtils.getInstance().parserJson(result, "resultcode");
            if (getIsShopCollectListener != null) {
                // 执行接口
                getIsShopCollectListener.getIsShopCollectedResult(resultCode);
            }
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    public GetIsShopCollectedListener getGetIsShopCollectListener() {

        return getIsShopCollectListener;
    }

    public void setGetIsShopCollectListener(GetIsShopCollectedListener getIsShopCollectListener) {

        this.getIsShopCollectListener = getIsShopCollectListener;
    }

    public interface GetIsShopCollectedListener {
        public void getIsShopCollectedResult(String resultCode);
    }

}
