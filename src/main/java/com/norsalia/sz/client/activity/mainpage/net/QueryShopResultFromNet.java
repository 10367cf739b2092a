/*
 * Runs a shop search against a JSON endpoint given as a full URL and shows a loading dialog while
 * it runs. doInBackground fetches the raw text through CommonApplication.getJson. onPostExecute
 * parses that text with fastjson, takes the object under the top-level key "response" and maps it
 * onto QueryShopModel. The listener receives the model, or null for an empty reply or any parse
 * error, and must be set before the task finishes.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.QueryShopModel;
import com.norsalia.sz.client.common.CommonApplication;

import java.util.Map;

public class QueryShopResultFromNet extends AsyncTask<Void, Void, String> {

    private String searchUrl;

    private Activity activity;

    private Dialog loadingDialog;

    private GetQueryResultListener getQueryResultListener;

    public QueryShopResultFromNet(Context context, String searchUrl) {
        this.searchUrl = searchUrl;
        // The context must be an Activity; any other Context type fails this cast at construction.
        this.activity = (Activity) context;
        loadingDialog = Common.LoadingDialog(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        String rv = CommonApplication.getJson(searchUrl);
        return rv;
    }

    @Override
    protected void onPostExecute(String rv) {
        super.onPostExecute(rv);
        if (rv != null && !rv.equals("")) {
            try {
                // A reply whose top level is not a map, or that has no "response" key, throws here
                // and is reported as null by the catch below.
                JSONObject json = (JSONObject) ((Map) JSON.parse(rv)).get("response");
                QueryShopModel queryModel = JSON.parseObject(json.toJSONString(), QueryShopModel.class);
                if (queryModel != null){
                    getQueryResultListener.getQueryResult(queryModel);
                } else {
                    getQueryResultListener.getQueryResult(null);
                }
            } catch (Exception e) {
                getQueryResultListener.getQueryResult(null);
                e.printStackTrace();
            }
        } else {
            getQueryResultListener.getQueryResult(null);
        }
        // The dialog is dismissed only after the listener has run, and only while the activity is
        // not finishing.
        if (!activity.isFinishing() && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The same check guards show, so a finishing activity never gets the dialog, and a dialog
        // that is already visible is not shown twice.
        if (!activity.isFinishing() && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public GetQueryResultListener getGetQueryResultListener() {
        return getQueryResultListener;
    }

    public void setGetQueryResultListener(GetQueryResultListener getQueryResultListener) {
        this.getQueryResultListener = getQueryResultListener;
    }

    public interface GetQueryResultListener {
        void getQueryResult(QueryShopModel queryModel);
    }
}
