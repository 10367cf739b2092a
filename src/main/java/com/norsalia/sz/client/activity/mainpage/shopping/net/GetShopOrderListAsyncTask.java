/*
 * Loads one page of a shop's orders on a background thread, filtered by order status and refund
 * flag, and hands the parsed list to a registered listener. The constructor stores the filter, the
 * paging range and whether to show a loading dialog. onPreExecute may show the dialog, and
 * doInBackground builds an XML request, sends it through CommonApplication.getInfo and parses the
 * reply with ShopOrderListAnalysis. onPostExecute passes the list to the listener, or null after
 * an IOException, along with the requested status, and then closes the dialog. The listener must
 * be set before the task completes, because onPostExecute calls it in both branches.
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

public class GetShopOrderListAsyncTask extends AsyncTask<String,Void,ArrayList<ShopOrderListModel>>{
    private Dialog loadingDialog;
    private Context context;
    private String orderstatus;
    private String isrefund;
    private int fromNum;
    private int toNum;

    /**
     * 是否需要显示加载提示框
     */
    private boolean isShowDialog = false;

    /**
     * fromNum and toNum become the paging range of the request. isShowDialog decides whether
     * onPreExecute creates and shows a dialog at all.
     */
    public GetShopOrderListAsyncTask(Context context, String orderStatus, String isRefund, int fromNum, int toNum, boolean isShowDialog)
    {
        this.context = context;
        this.orderstatus = orderStatus;
        this.isrefund = isRefund;
        this.fromNum = fromNum;
        this.toNum = toNum;
        this.isShowDialog = isShowDialog;
    }

    /**
     * 组装我的订单请求参数
     * @return
     */
    private String getMyOrderListRequestStr()
    {
        // The head selects the module and interface for the shop order list. The shop key is read
        // from CommonApplication when doInBackground builds the request, not when the task is
        // constructed.
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_PC_ORDERLIST);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderstatus", orderstatus);
        params.put("isrefund",isrefund);
        params.put("shopkey",CommonApplication.SHOP_KEY);


        // The paging bounds are passed as strings, so fromNum 1 and toNum 10 are sent as "1" and
        // "10".
        String orderListRequestStr = XmlUtils.createXML(headModel, params,true,true,String.valueOf(fromNum),String.valueOf(toNum));
        return orderListRequestStr;
    }

    @Override
    protected ArrayList<ShopOrderListModel> doInBackground(String... params) {
        ArrayList<ShopOrderListModel> array;
        try {
            // Runs on the worker thread. An IOException raised while fetching or parsing makes the
            // result null instead of propagating.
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
        // Both branches call the listener, and null signals failure. orderstatus is echoed back so
        // one listener can tell apart results for different statuses.
        if(shopOrderListModels != null){
            getShopOrderGoodsListener.shopOrderResult(shopOrderListModels,orderstatus);

        }else{
            getShopOrderGoodsListener.shopOrderResult(null, orderstatus);
        }

        // The null check covers runs where isShowDialog was false and no dialog was ever created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is created lazily, only when requested, and shown only if it is not already
        // visible.
        if (isShowDialog) {
            if (loadingDialog == null) {
                loadingDialog = Common.LoadingDialog(context);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public GetShopOrderGoodsListener getGetShopOrderGoodsListener(){
        return getShopOrderGoodsListener;
    }

    public void setGetShopOrderGoodsListener(GetShopOrderGoodsListener getMyOrderGoodsListener){
        this.getShopOrderGoodsListener = getMyOrderGoodsListener;
    }

    private GetShopOrderGoodsListener getShopOrderGoodsListener;

    /**
     * Invoked on the UI thread from onPostExecute with the parsed orders, or with null on failure,
     * plus the status the task was created with.
     */
    public interface GetShopOrderGoodsListener{
        public void shopOrderResult(ArrayList<ShopOrderListModel> list, String orderStatus);
    }
}
