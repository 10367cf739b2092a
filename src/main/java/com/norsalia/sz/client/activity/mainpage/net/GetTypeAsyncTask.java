/*
 * Fetches the goods type list on a background thread. getTypeRequest builds an XML request that
 * carries only the header for the main-page type query. doInBackground sends it through
 * CommonApplication.getInfo and parses the reply with GetTypeAnalysis. onPostExecute then hands
 * the list to the listener on the UI thread. Any exception during the request or parsing is
 * printed and becomes a null result, which never reaches the listener.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetTypeAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTypeAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsTypeModel>> {

    private GetTypeListener getTypeListener;

    public GetTypeAsyncTask(Context context) {
    }

    public String getTypeRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.MAIN_PAGE_MODULAR, XFJYUtils.QUERY_MAIN_PAGE_TYPE);
        // An empty parameter map and null paging bounds mean the request carries nothing beyond
        // the header.
        String requestXml = XmlUtils.createXML(headModel, new HashMap(), false, false, null, null);
        return requestXml;
    }

    @Override
    protected ArrayList<GoodsTypeModel> doInBackground(Void... params) {
        try {
            String resultXml = CommonApplication.getInfo(getTypeRequest(), 2);
            GetTypeAnalysis getTypeAnalysis = new GetTypeAnalysis(resultXml);
            ArrayList<GoodsTypeModel> typeModels = getTypeAnalysis.getTypeModels();
            return typeModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<GoodsTypeModel> result) {
        super.onPostExecute(result);
        // Only a non-null list is delivered, and the listener must be set by then because it is
        // called without a null check.
        if (result != null) {
            getTypeListener.getTypeResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetTypeListener getGetTypeListener() {
        return getTypeListener;
    }

    public void setGetTypeListener(GetTypeListener getTypeListener) {
        this.getTypeListener = getTypeListener;
    }

    public interface GetTypeListener {
        void getTypeResult(ArrayList<GoodsTypeModel> typeModels);
    }
}
