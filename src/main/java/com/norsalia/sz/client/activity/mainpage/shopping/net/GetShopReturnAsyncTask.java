/*
 * Fetches one page of a shop's return orders in the background and delivers the parsed list to a
 * listener. The loading dialog is built in the constructor and always shown in onPreExecute.
 * doInBackground builds an XML request that holds only the shop key and the paging range, and
 * sends it via CommonApplication.getInfo. The reply is parsed with ShopOrderListAnalysis, so
 * returns arrive in the same model as ordinary shop orders. onPostExecute hands the list, or null
 * after an IOException, to the listener and then cancels the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.ShopOrderListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetShopReturnAsyncTask extends AsyncTask<String, Void, ArrayList<ShopOrderListModel>> {
    private Dialog loadingDialog;
    private int fromNum;
    private int toNum;

    /**
     * The context is used only to build the dialog and is not stored.
     */
    public GetShopReturnAsyncTask(Context context, int fromNum, int toNum)
    {
        this.fromNum = fromNum;
        this.toNum = toNum;
        loadingDialog = Common.LoadingDialog(context);
    }

    /**
     * 组装我的订单请求参数
     * @return
     */
    private String getMyOrderListRequestStr()
    {
        // Only the shop key goes in the body. The paging range comes from fromNum and toNum,
        // passed as strings such as "0" and "20".
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_SHOP_RETURN_ORDERLIST);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopkey", CommonApplication.SHOP_KEY);
        String orderListRequestStr = XmlUtils.createXML(headModel, params,true,true,String.valueOf(fromNum),String.valueOf(toNum));

        return orderListRequestStr;
    }

    @Override
    protected ArrayList<ShopOrderListModel> doInBackground(String... params) {
        ArrayList<ShopOrderListModel> array;
        try {
            // Runs on the worker thread. An IOException while fetching or parsing leaves the
            // result null.
            String json = CommonApplication.getInfo(getMyOrderListRequestStr(), 6);
            ShopOrderListAnalysis myOrderAnalysis = new ShopOrderListAnalysis(json);
            array = myOrderAnalysis.getShopGoodsMap();
        } catch (IOException e) {
            array = null;
            e.printStackTrace();
        }
        return array;
    }

    @Override
    protected void onPostExecute(ArrayList<ShopOrderListModel> shopOrderListModels) {
        super.onPostExecute(shopOrderListModels);

        // The listener receives null on failure, so it must handle both cases. It must also be set
        // before the task completes.
        if(shopOrderListModels != null){
            getShopReturnListener.shopReturnResult(shopOrderListModels);
        }else{
            getShopReturnListener.shopReturnResult(null);
        }

        // The field is cleared after cancelling so the task no longer holds the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the dialog created in the constructor unless it is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public GetShopReturnListener getGetShopReturnListener() {
        return getShopReturnListener;
    }

    public void setGetShopReturnListener(GetShopReturnListener getReturnOrderListener) {
        this.getShopReturnListener = getReturnOrderListener;
    }

    private GetShopReturnListener getShopReturnListener;

    /**
     * Runs on the UI thread. modelArray is null when the request threw an IOException.
     */
    public interface GetShopReturnListener{
        public void shopReturnResult(ArrayList<ShopOrderListModel> modelArray);
    }
}
