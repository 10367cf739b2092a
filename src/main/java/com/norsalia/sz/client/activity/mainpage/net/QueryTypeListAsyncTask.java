/*
 * Downloads the goods category tree as JSON from GET_TYPE_JSON_URL and turns it into nested
 * GoodsTypeModel lists. A loading dialog is shown in onPreExecute and dismissed in onPostExecute
 * after the listener has been called. doInBackground only fetches the text; parsing happens in
 * parserTypeJson on the UI thread. The listener receives the top-level list, where each entry
 * holds its second-level children and each of those holds its third-level children. It receives
 * null instead when the reply is empty, when resultcode is not "0", or when any parse step fails.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QueryTypeListAsyncTask extends AsyncTask<Void, Void, String> {

    private Dialog loadingDialog;

    /**
     * Must be set before execution ends, because onPostExecute calls it on every path without a
     * null check.
     */
    private GetTypeListListener getTypeListListener;

    public QueryTypeListAsyncTask(Context context) {
        loadingDialog = Common.LoadingDialog(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        String rv = CommonApplication.getJson(XFJYUtils.GET_TYPE_JSON_URL);
        return rv;
    }

    @Override
    protected void onPostExecute(String rv) {
        super.onPostExecute(rv);
        if (rv != null && !rv.equals("")) {
            ArrayList<GoodsTypeModel> goodsTypeModels = parserTypeJson(rv);
            if (goodsTypeModels != null) {
                getTypeListListener.getTypeListResult(goodsTypeModels);
            } else {
                getTypeListListener.getTypeListResult(null);
            }
        } else {
            getTypeListListener.getTypeListResult(null);
        }
        // The dialog stays visible while the listener runs and is dismissed only once the callback
        // returns.
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    /**
     * Uses no instance state, so it can be called on any string. Each first- and second-level
     * entry needs all nine fields plus a children array, so one missing key anywhere aborts the
     * whole tree and returns null. For example, {"resultcode":"0","goodstypes":[]} gives an empty
     * list, while resultcode "1" gives null.
     */
    public ArrayList<GoodsTypeModel> parserTypeJson(String jsonStr) {
        try {
            // Decoding the whole reply first turns '+' into a space, and a '%' that is not
            // followed by two hex digits throws IllegalArgumentException, which the catch below
            // turns into null.
            JSONTokener jsonParser = new JSONTokener(URLDecoder.decode(jsonStr, "UTF-8"));

            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            JSONObject baseObject = (JSONObject) jsonParser.nextValue();
            // getString throws when resultcode is absent; a code that is present but not "0" falls
            // through to the null return.
            String resultCode = baseObject.getString("resultcode");
            if (resultCode.equals("0")) {
                ArrayList<GoodsTypeModel> list = new ArrayList<>();
                JSONArray array = baseObject.getJSONArray("goodstypes");
                for (int i = 0; i < array.length(); i++) {
                    GoodsTypeModel goodsTypeModel = new GoodsTypeModel();
                    JSONObject typeObject = array.getJSONObject(i);
                    goodsTypeModel.setTypeKey(typeObject.getString("typeKey"));
                    goodsTypeModel.setSuptypekey(typeObject.getString("supTypeKey"));
                    // Only typeName gets a second URL-decode on top of the whole-reply decode;
                    // every other field is kept as read.
                    goodsTypeModel.setTypename(URLDecoder.decode(typeObject.getString("typeName"), "UTF-8"));
                    goodsTypeModel.setTypedesc(typeObject.getString("typeDesc"));
                    goodsTypeModel.setOrderflag(typeObject.getString("orderFlag"));
                    goodsTypeModel.setIsend(typeObject.getString("isEnd"));
                    goodsTypeModel.setTypecolor(typeObject.getString("typeColor"));
                    goodsTypeModel.setTypePic(typeObject.getString("typePic"));
                    goodsTypeModel.setIshow(typeObject.getString("isShow"));
                    // 获取二级分类
                    JSONArray secondArray = typeObject.getJSONArray("children");
                    ArrayList<GoodsTypeModel> secondTypeModels = new ArrayList<>();
                    for (int j = 0; j < secondArray.length(); j++) {
                        JSONObject secondTypeObj = secondArray.getJSONObject(j);
                        GoodsTypeModel secondTypeModel = new GoodsTypeModel();
                        secondTypeModel.setTypeKey(secondTypeObj.getString("typeKey"));
                        secondTypeModel.setSuptypekey(secondTypeObj.getString("supTypeKey"));
                        secondTypeModel.setTypename(URLDecoder.decode(secondTypeObj.getString("typeName"), "UTF-8"));
                        secondTypeModel.setTypedesc(secondTypeObj.getString("typeDesc"));
                        secondTypeModel.setOrderflag(secondTypeObj.getString("orderFlag"));
                        secondTypeModel.setIsend(secondTypeObj.getString("isEnd"));
                        secondTypeModel.setTypecolor(secondTypeObj.getString("typeColor"));
                        secondTypeModel.setTypePic(secondTypeObj.getString("typePic"));
                        secondTypeModel.setIshow(secondTypeObj.getString("isShow"));
                        // 循环添加三级分类
                        JSONArray threeArray = secondTypeObj.getJSONArray("children");
                        ArrayList<GoodsTypeModel> threeTypeModels = new ArrayList<>();
                        for (int k = 0; k < threeArray.length(); k++) {
                            JSONObject threeTypeObj = threeArray.getJSONObject(k);
                            GoodsTypeModel threeTypeModel = new GoodsTypeModel();
                            threeTypeModel.setTypeKey(threeTypeObj.getString("typeKey"));
                            threeTypeModel.setSuptypekey(threeTypeObj.getString("supTypeKey"));
                            threeTypeModel.setTypename(URLDecoder.decode(threeTypeObj.getString("typeName"), "UTF-8"));
                            threeTypeModel.setTypedesc(threeTypeObj.getString("typeDesc"));
                            threeTypeModel.setOrderflag(threeTypeObj.getString("orderFlag"));
                            threeTypeModel.setIsend(threeTypeObj.getString("isEnd"));
                            threeTypeModel.setTypecolor(threeTypeObj.getString("typeColor"));
                            threeTypeModel.setTypePic(threeTypeObj.getString("typePic"));
                            threeTypeModel.setIshow(threeTypeObj.getString("isShow"));
                            threeTypeModels.add(threeTypeModel);
                        }
                        // An empty list is set when a node has no children.
                        secondTypeModel.setChileGoodsTypes(threeTypeModels);
                        secondTypeModels.add(secondTypeModel);
                    }
                    goodsTypeModel.setChileGoodsTypes(secondTypeModels);
                    list.add(goodsTypeModel);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public GetTypeListListener getGetTypeListListener() {
        return getTypeListListener;
    }

    public void setGetTypeListListener(GetTypeListListener getTypeListListener) {
        this.getTypeListListener = getTypeListListener;
    }

    public interface GetTypeListListener {
        /**
         * 抓取到类别json后向外传递
         *
         * @param goodsTypeModels
         */
        void getTypeListResult(ArrayList<GoodsTypeModel> goodsTypeModels);
    }

}
