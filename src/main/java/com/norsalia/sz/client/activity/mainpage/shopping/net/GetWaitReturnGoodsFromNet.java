/*
 * Requests one page of the current user's entries from the refund module, with isrefund fixed at
 * "0", and passes the parsed goods to a listener. The constructor builds the loading dialog and
 * casts the context to Activity. The dialog is shown in onPreExecute and dismissed in
 * onPostExecute, each only while the activity is not finishing. doInBackground builds the XML
 * request, sends it via CommonApplication.getInfo and parses the reply with MyOrderAnalysis. An
 * IOException produces null, which is never passed to the listener.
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

public class GetWaitReturnGoodsFromNet extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>> {

    private Dialog loadingDialog;
    private int fromNum;
    private int toNum;
    private Activity activity;

    /**
     * Only the paging range is configurable. The context must be an Activity or the cast throws
     * ClassCastException.
     */
    public GetWaitReturnGoodsFromNet(Context context, int fromNum, int toNum) {
        this.loadingDialog = Common.LoadingDialog(context);
        this.fromNum = fromNum;
        this.toNum = toNum;
        activity =(Activity) context;
    }

    @Override
    protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
        ArrayList<MyOrderListGoodsModel> array;
        try {
            // Runs on the worker thread. The request is built here, so the user key in effect at
            // this point is sent.
            String json = CommonApplication.getInfo(getWaitReturnRequestStr(), 6);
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
        // On failure the listener is not called, so callers get no signal beyond the dialog
        // closing.
        if (myOrderListGoodsModels != null)
        {
            getWaitReturnGoodsListener.getWaitReturnResult(myOrderListGoodsModels);
        }
        // Dismisses the dialog only when the activity is still alive and the dialog is visible.
        if(!activity.isFinishing()&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skips showing the dialog over a finishing activity or when it is already visible.
        if(!activity.isFinishing()&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * 组装待退换货列表请求参数
     *
     * @return
     */
    private String getWaitReturnRequestStr() {
        HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.INTERFACE_REFUND_LIST);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userkey", CommonApplication.USER_KEY);
        // isrefund is always "0" for this task, unlike the shop order-list task, where the caller
        // supplies it.
        params.put("isrefund","0");

        String orderListRequestStr = XmlUtils.createXML(headModel, params, true, true, String.valueOf(fromNum), String.valueOf(toNum));
        return orderListRequestStr;
    }

    public GetWaitReturnGoodsListener getGetWaitReturnGoodsListener() {
        return getWaitReturnGoodsListener;
    }

    public void setGetWaitReturnGoodsListener(GetWaitReturnGoodsListener getWaitReturnGoodsListener) {
        this.getWaitReturnGoodsListener = getWaitReturnGoodsListener;
    }

    private GetWaitReturnGoodsListener getWaitReturnGoodsListener;

    /**
     * Runs on the UI thread and receives only successful, non-null lists.
     */
    public interface GetWaitReturnGoodsListener {
        public void getWaitReturnResult(ArrayList<MyOrderListGoodsModel> modelArray);
    }
}
