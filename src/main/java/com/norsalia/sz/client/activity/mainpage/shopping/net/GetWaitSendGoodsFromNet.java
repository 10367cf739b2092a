/*
 * Requests one page of the current user's goods from the send-goods list interface and passes the
 * parsed result to a listener. The constructor builds the loading dialog and keeps the context as
 * an Activity. onPreExecute and onPostExecute show and dismiss the dialog only while that activity
 * is not finishing. doInBackground builds an XML request carrying just the user key and paging
 * bounds, sends it via CommonApplication.getInfo, and parses it with MyOrderAnalysis. The listener
 * is not called when an IOException leaves the result null.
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

public class GetWaitSendGoodsFromNet extends AsyncTask<String,Void,ArrayList<MyOrderListGoodsModel>>{

    private Dialog loadingDialog;
    private int fromNum;
    private int toNum;
    private Activity activity;

    /**
     * The cast requires an Activity context, or it throws ClassCastException.
     */
    public GetWaitSendGoodsFromNet(Context context, int fromNum, int toNum) {
        this.loadingDialog = Common.LoadingDialog(context);
        this.fromNum = fromNum;
        this.toNum = toNum;
        activity =(Activity) context;
    }

    @Override
    protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
        ArrayList<MyOrderListGoodsModel> array;
        try {
            // Runs on the worker thread. Any IOException while fetching or parsing turns the
            // result into null.
            String json = CommonApplication.getInfo(getWatiSendRequestStr(), 6);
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
        // Only non-null lists reach the listener, so a failed request produces no callback.
        if (myOrderListGoodsModels != null)
        {
            getWaitSendGoodsListener.getWaitSendResult(myOrderListGoodsModels);
        }
        // The isFinishing check keeps the task from dismissing a dialog on an activity that is
        // closing.
        if(!activity.isFinishing()&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown once and only while the activity is alive.
        if(!activity.isFinishing()&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * 组装待发货列表请求参数
     *
     * @return
     */
    private String getWatiSendRequestStr() {
        // Unlike the awaiting-payment task, no order status is sent. The body holds only the user
        // key, and the paging bounds follow as strings.
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.GET_SEND_GOOD_LIST);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userkey", CommonApplication.USER_KEY);

        String orderListRequestStr = XmlUtils.createXML(headModel, params, true, true, String.valueOf(fromNum), String.valueOf(toNum));
        return orderListRequestStr;
    }

    public GetWaitSendGoodsListener getGetWaitSendGoodsListener() {
        return getWaitSendGoodsListener;
    }

    public void setGetWaitSendGoodsListener(GetWaitSendGoodsListener getWaitSendGoodsListener) {
        this.getWaitSendGoodsListener = getWaitSendGoodsListener;
    }

    private GetWaitSendGoodsListener getWaitSendGoodsListener;

    /**
     * Runs on the UI thread with a non-null list.
     */
    public interface GetWaitSendGoodsListener {
        public void getWaitSendResult(ArrayList<MyOrderListGoodsModel> modelArray);
    }
}
