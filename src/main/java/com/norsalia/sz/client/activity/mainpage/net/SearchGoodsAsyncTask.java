/*
 * Searches goods by name or description, with a type filter, sort settings and a fromNum..toNum
 * range, and shows a loading dialog while it runs. getSearchGoodsRequest packs these values into
 * an XML request for the goods search interface. doInBackground sends that request through
 * CommonApplication.getInfo and parses the reply with GoodsListAnalysis_New. onPostExecute reports
 * the list, or null for both failure and an empty result, and then dismisses the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsListAnalysis_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchGoodsAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsModel_New>> {

    private String nameordesc;

    /**
     * The range bounds are ints here and are converted with String.valueOf only when the request
     * is built.
     */
    private int fromNum;

    private int toNum;

    private String type;

    private String sortCol;

    private String sortNum;

    private Dialog loadingDialog;

    private SearchGoodsListListener searchGoodsListListener;

    /**
     * Callers pass sortNum before sortCol; both are stored as given, and the dialog is created now
     * so that onPreExecute can show it.
     */
    public SearchGoodsAsyncTask(Context context, String nameordesc,
                                String type, int fromNum, int toNum, String sortNum, String sortCol) {
        this.nameordesc = nameordesc;
        this.fromNum = fromNum;
        this.toNum = toNum;
        this.type = type;
        this.sortCol = sortCol;
        this.sortNum = sortNum;
        loadingDialog = Common.LoadingDialog(context);
    }

    /**
     * 获取搜索商品的XML数据
     *
     * @return
     */
    private String getSearchGoodsRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
                XFJYUtils.INTERFACE_SEARCH_GOODS_LIST);
        Map<String, Object> params = new HashMap<String, Object>();
        // A null nameordesc or type is put into the map as it is.
        params.put("nameordesc", nameordesc);
        params.put("type", type);
        params.put("sortnum", sortCol);
        params.put("sortcol", sortNum);
        String requestXml = XmlUtils.createXML(
                headModel, params, true, true, String.valueOf(fromNum),
                String.valueOf(toNum));
        return requestXml;
    }

    @Override
    protected ArrayList<GoodsModel_New> doInBackground(Void... params) {
        try {
            String xml = CommonApplication.getInfo(getSearchGoodsRequest(), 2);

            GoodsListAnalysis_New goodsListAnalysis = new GoodsListAnalysis_New(xml);
            ArrayList<GoodsModel_New> goodsModels = goodsListAnalysis.getGoodsModels();

            return goodsModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<GoodsModel_New> goodsModels) {
        super.onPostExecute(goodsModels);
        // Without a listener the result is discarded, but the dialog is still dismissed.
        if (getSearchGoodsListListener() != null) {
            // An empty list is turned into null, so the listener cannot tell "no matches" apart
            // from a network or parse failure.
            if (goodsModels != null && goodsModels.size() > 0) {
                getSearchGoodsListListener().searchGoodsResult(goodsModels);
            } else {
                getSearchGoodsListListener().searchGoodsResult(null);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is closed only in onPostExecute; a cancelled task skips that method, so the
        // dialog then stays open.
        loadingDialog.show();
    }

    public SearchGoodsListListener getSearchGoodsListListener() {
        return searchGoodsListListener;
    }

    public void setSearchGoodsListListener(SearchGoodsListListener searchGoodsListListener) {
        this.searchGoodsListListener = searchGoodsListListener;
    }

    public interface SearchGoodsListListener {
        void searchGoodsResult(ArrayList<GoodsModel_New> goodsModels);
    }

}
