/*
 * Fetches JSON from a caller-supplied URL and turns its response object into a QueryModel, showing
 * a loading dialog while the request runs. doInBackground calls CommonApplication.getJson while
 * holding the context's monitor. onPostExecute parses the string with fastjson, takes the value
 * under "response", binds it to QueryModel, hands it to the listener and then dismisses the
 * dialog. On each path the listener is called, with null when the reply is empty or cannot be
 * parsed, so it must be set before the task finishes.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.QueryModel;
import com.norsalia.sz.client.common.CommonApplication;

import java.util.Map;

public class GetQueryResultFromNet extends AsyncTask<Void, Void, String> {
    private String searchUrl;
    private Context context;
    private Dialog loadingDialog;
    private GetQueryResultListener getQueryResultListener;
    public GetQueryResultFromNet(Context context, String searchUrl) {
        this.context = context;
        this.searchUrl = searchUrl;
        loadingDialog = Common.LoadingDialog(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Holding the context's monitor means two of these tasks sharing one context fetch one at
        // a time, even on an executor that runs them in parallel.
        synchronized (context) {
            String rv = CommonApplication.getJson(searchUrl);

            return rv;

        }
    }

    @Override
    protected void onPostExecute(String rv) {
        super.onPostExecute(rv);

        if (rv != null && !rv.equals("")) {
            synchronized (rv) {
                try {
                    Map<String, Object> objectMap = (Map) JSON.parse(rv);
                    // A reply with no "response" key gives null here, and the toJSONString call
                    // then throws into the catch, which reports null.
                    JSONObject jsonObject = (JSONObject) objectMap.get("response");
                    QueryModel queryModel = JSON.parseObject(jsonObject.toJSONString(), QueryModel.class);

                    if (queryModel != null) {
                        getQueryResultListener.getQueryResult(queryModel);
                    } else {
                        getQueryResultListener.getQueryResult(null);
                    }

                } catch (Exception e) {
                    getQueryResultListener.getQueryResult(null);
                    e.printStackTrace();
                }
            }

        } else {
            getQueryResultListener.getQueryResult(null);
        }

        // Runs after the listener call, so the dialog is still showing while the listener handles
        // the result.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public GetQueryResultFromNet.GetQueryResultListener getGetQueryResultListener() {
        return getQueryResultListener;
    }

    public void setGetQueryResultListener(GetQueryResultFromNet.GetQueryResultListener getQueryResultListener) {
        this.getQueryResultListener = getQueryResultListener;
    }

    public interface GetQueryResultListener {
        void getQueryResult(QueryModel queryModel);
    }
}
