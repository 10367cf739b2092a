/*
 * Searches shops by name or description and by type over a fromNum..toNum range, and shows a
 * loading dialog while it runs. getSearchShopRequest builds the shop search XML request and adds
 * the position from the shared CommonApplication.baseLocation when one is known. doInBackground
 * sends the request through CommonApplication.getInfo and parses the reply with ShopListAnalysis.
 * onPostExecute passes the list, or null for failure or no results, to the listener if one is set,
 * and then closes the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.ShopListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchShopAsyncTask extends AsyncTask<Void, Void, ArrayList<ShopModel>> {

    private String nameordesc;

    /**
     * The range bounds are stored as ints and converted with String.valueOf when the request is
     * built.
     */
    private int fromNum;

    private int toNum;

    private String type;

    private Dialog loadingDialog;

    private SearchShopListListener searchShopListListener;

    public SearchShopAsyncTask(Context context, String nameordesc,
                               String type, int fromNum, int toNum) {
        this.nameordesc = nameordesc;
        this.fromNum = fromNum;
        this.type = type;
        this.toNum = toNum;
        loadingDialog = Common.LoadingDialog(context);
    }

    /**
     * 获取搜索店铺的XML数据
     *
     * @return
     */
    private String getSearchShopRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY,
                XFJYUtils.INTERFACE_SEARCH_SHOP_LIST);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nameordesc", nameordesc);
        // goodscount is always sent as the string "3", whatever the constructor arguments are.
        params.put("goodscount", "3");
        // baseLocation is read on the background thread when the request is built; when it is
        // null, longitude and latitude are left out entirely rather than sent empty.
        if (CommonApplication.baseLocation != null) {
            params.put("longitude", CommonApplication.baseLocation.getLongitude());
            params.put("latitude", CommonApplication.baseLocation.getLatitude());
        }
        params.put("type", type);
        String requestXml = XmlUtils.createXML(
                headModel, params, true, true, String.valueOf(fromNum),
                String.valueOf(toNum));
        return requestXml;
    }

    @Override
    protected ArrayList<ShopModel> doInBackground(Void... params) {
        try {
            String xml = CommonApplication.getInfo(getSearchShopRequest(), 2);
            ShopListAnalysis shopListAnalysis = new ShopListAnalysis(xml);
            ArrayList<ShopModel> shopModels = shopListAnalysis.getShopModels();

            return shopModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ShopModel> shopModels) {
        super.onPostExecute(shopModels);
        if (getSearchShopListListener() != null) {
            // Empty and failed searches both arrive as null, so the listener cannot tell them
            // apart.
            if (shopModels != null && shopModels.size() > 0) {
                getSearchShopListListener().searchShopResult(shopModels);
            } else {
                getSearchShopListListener().searchShopResult(null);
            }
        }
        // The dialog is dismissed even when no listener is set and the list is discarded.
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts; the same dialog instance is
        // dismissed at the end of onPostExecute.
        loadingDialog.show();
    }

    public SearchShopListListener getSearchShopListListener() {
        return searchShopListListener;
    }

    public void setSearchShopListListener(SearchShopListListener searchShopListListener) {
        this.searchShopListListener = searchShopListListener;
    }

    public interface SearchShopListListener {
        void searchShopResult(ArrayList<ShopModel> shopModels);
    }

}
