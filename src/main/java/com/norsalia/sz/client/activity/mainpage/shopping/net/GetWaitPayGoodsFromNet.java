/*
 * Requests one page of the current user's orders for a given order status from the payment
 * order-list interface and passes the parsed goods to a listener. The constructor builds the
 * loading dialog up front and casts the context to Activity. onPreExecute shows the dialog and
 * onPostExecute dismisses it, each only while that activity is not finishing. doInBackground
 * builds the XML request, sends it via CommonApplication.getInfo and parses it with
 * MyOrderAnalysis. The listener is called only with a non-null list.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.MyOrderAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetWaitPayGoodsFromNet extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>> {

    private Dialog loadingDialog;
    private int fromNum;
    private int toNum;
    private String orderstatus;
    private Activity activity;

    /**
     * A context that is not an Activity throws ClassCastException here. The activity is kept so
     * isFinishing can be checked before the dialog is touched.
     */
    public GetWaitPayGoodsFromNet(Context context, String orderStatus, int fromNum, int toNum) {
        this.loadingDialog = Common.LoadingDialog(context);
        this.orderstatus = orderStatus;
        this.fromNum = fromNum;
        this.toNum = toNum;
        activity =(Activity) context;
    }

    @Override
    protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
        ArrayList<MyOrderListGoodsModel> array;
        try {
            // Runs on the worker thread, reading the user key as it stands at this moment. An
            // IOException yields null.
            String json = CommonApplication.getInfo(getWatiPayRequestStr(), 6);
            MyOrderAnalysis myOrderAnalysis = new MyOrderAnalysis(json);
            array = myOrderAnalysis.getShopGoodsMap();
        } catch (IOException e) {
            array = null;
            e.printStackTrace();
        }
        return array;
    }

    @Override
    protected void onPostExecute(ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
        super.onPostExecute(myOrderListGoodsModels);
        // A null result is not reported, so on failure the listener gets no call and the caller
        // sees only the dialog close.
        if (myOrderListGoodsModels != null)
        {
            getWaitPayGoodsListener.getWaitPayResult(myOrderListGoodsModels);
        }
        // While the activity is finishing, the dialog is left alone rather than dismissed.
        if(!activity.isFinishing()&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No dialog is shown over a finishing activity, and a dialog that is already visible is
        // not shown again.
        if(!activity.isFinishing()&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * 组装待支付列表请求参数
     *
     * @return
     */
    private String getWatiPayRequestStr() {
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_PAYMENT_ORDER_LIST);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The body carries the user key and the requested status. fromNum 11 and toNum 20 are sent
        // as "11" and "20".
        params.put("userkey", CommonApplication.USER_KEY);
        params.put("orderstatus", orderstatus);

        String orderListRequestStr = XmlUtils.createXML(headModel, params, true, true, String.valueOf(fromNum), String.valueOf(toNum));
        return orderListRequestStr;
    }

    public GetWaitPayGoodsListener getGetWaitPayGoodsListener() {
        return getWaitPayGoodsListener;
    }

    public void setGetWaitPayGoodsListener(GetWaitPayGoodsListener getWaitPayGoodsListener) {
        this.getWaitPayGoodsListener = getWaitPayGoodsListener;
    }

    private GetWaitPayGoodsListener getWaitPayGoodsListener;

    /**
     * Called on the UI thread, only with a non-null list.
     */
    public interface GetWaitPayGoodsListener {
        public void getWaitPayResult(ArrayList<MyOrderListGoodsModel> modelArray);
    }
}
