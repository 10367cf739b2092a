/*
 * Requests goods category facet counts as JSON from a search URL and turns them into a list of
 * name/count TypeModels for a listener. doInBackground only fetches; all parsing happens in
 * onPostExecute on the UI thread. The listener gets the list on success, and null when the
 * response is null, empty or cannot be parsed. Because it is called without a null check, it must
 * be set before execute.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.common.CommonApplication;

import java.util.ArrayList;
import java.util.Map;

public class GetGoodsTypeFromNet extends AsyncTask<Void, Void, String> {
    private GetTypeResultListener getTypeResultListener;
    private String searchUrl;

    public GetGoodsTypeFromNet(Context context, String searchUrl) {
        super();
        this.searchUrl = searchUrl;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        /**查询分类URL*/
        String rv = CommonApplication.getJson(searchUrl);
        return rv;
    }

    @Override
    protected void onPostExecute(String rv) {
        super.onPostExecute(rv);
        if (rv != null && !rv.equals("")) {
            try {

                // Walks facet_counts, then facet_fields, then type_name_copy. If any level is
                // missing, an exception lands in the catch and the listener receives null.
                Map<String, JSONObject> map = (Map<String, JSONObject>) JSON.parse(rv);
                JSONObject strString = map.get("facet_counts");

                Map<String, JSONObject> s = (Map<String, JSONObject>) JSON.parse(strString.toString());
                JSONObject str = s.get("facet_fields");
                JSONArray childStr = str.getJSONArray("type_name_copy");
                /**分类列表实体*/
                ArrayList<TypeModel> typeModels = new ArrayList<TypeModel>();

                // type_name_copy is a flat array that alternates name and count, so only even
                // indexes start an entry. Example: ["Fruit","12","Tea","3"] gives Fruit=12 and
                // Tea=3. At i=1 and i=3 a TypeModel is created and then discarded.
                for (int i = 0; i < childStr.size(); i++) {
                    TypeModel typeModel = new TypeModel();
                    if (i % 2 == 0) {
                        typeModel.setName(childStr.get(i).toString());
                        // The count goes through string conversion and then parseInt, so both a
                        // JSON number and a numeric string work. An odd-length array reaches past
                        // its end here, and the whole result becomes null through the catch.
                        typeModel.setNum(Integer.parseInt(childStr.get(i + 1) + ""));
                        typeModels.add(typeModel);
                    }
                }

                getTypeResultListener.getTypeResult(typeModels);
            } catch (Exception e) {
                getTypeResultListener.getTypeResult(null);
                e.printStackTrace();
            }
        } else {
            getTypeResultListener.getTypeResult(null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetTypeResultListener getGetTypeResultListener() {
        return getTypeResultListener;
    }

    public void setGetTypeResultListener(GetTypeResultListener getTypeResultListener) {
        this.getTypeResultListener = getTypeResultListener;
    }

    public interface GetTypeResultListener {
        void getTypeResult(ArrayList<TypeModel> types);
    }
}
