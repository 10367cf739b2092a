/*
 * Loads the range of the current user's orders given by fromNum and toNum and delivers the parsed
 * list to a listener while a loading dialog is showing. The constructor casts the context to
 * Activity, so it must be an Activity. onPreExecute and onPostExecute check isFinishing before
 * touching the dialog. doInBackground builds the list request, sends it and parses the reply with
 * MyOrderAnalysis, all off the UI thread, and returns null on an IOException.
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

/**
 * 类名称：GetAllOrderFromNet
 * 类描述：获取当前全部的订单列表
 */
public class GetAllOrderFromNet extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>>{


    private Dialog loadingDialog;
    private Activity activity;
    private GetAllOrderGoodsListener getAllOrderGoodsListener;
    private int fromNum;
    private int toNum;

    public GetAllOrderFromNet(Context context,int fromNum,int toNum){
        this.loadingDialog = Common.LoadingDialog(context);
        // The cast throws ClassCastException at construction if the context passed is not an
        // Activity.
        this.activity=(Activity)context;
        this.fromNum = fromNum;
        this.toNum = toNum;
    }
    /**
     * 订单列表请求字符串
     *
     * @return 请求XML
     */
    private String getMyOrderListRequestStr(){
        HeadModel headModel=new HeadModel(XFJYUtils.COMMENT_MODULAY,XFJYUtils.INTERFACE_ORDER_LIST);
        HashMap<String,Object> params=new HashMap<String, Object>();
        // The user key is read from the static CommonApplication.USER_KEY when the request is
        // built, not captured at construction; shopkey, orderstatus and iscomment are sent as
        // empty strings.
        params.put("userkey", CommonApplication.USER_KEY);
        params.put("shopkey", "");
        params.put("orderstatus", "");
        params.put("iscomment", "");
        // fromNum and toNum are turned into decimal strings, for example 0 and 10 become "0" and
        // "10", and passed as the last two createXML arguments, which the single-record tasks
        // leave null.
        String requestStr=XmlUtils.createXML(headModel, params, true,true, String.valueOf(fromNum), String.valueOf(toNum));
        return requestStr;
    }
    @Override
    protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
        ArrayList<MyOrderListGoodsModel>shopGoodsMap=null;
        try {
            String xml=CommonApplication.getInfo(getMyOrderListRequestStr(), 6);
            MyOrderAnalysis myOrderAnalysis=new MyOrderAnalysis(xml);
            shopGoodsMap=myOrderAnalysis.getShopGoodsMap();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shopGoodsMap;
    }

    @Override
    protected void onPostExecute(ArrayList<MyOrderListGoodsModel> result) {
        super.onPostExecute(result);
        // A null list, as returned after an IOException, skips the callback; otherwise the
        // listener is called directly, so it has to be set before the task finishes.
        if (null!=result){
            getAllOrderGoodsListener.getAllOrderResult(result);
        }
        // The dialog is dismissed only while the activity is not finishing and the dialog is
        // showing, so a dialog whose window is being torn down is left alone.
        if (!activity.isFinishing()&&loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The isShowing check keeps a second show from being issued on a dialog that is already
        // visible.
        if (!activity.isFinishing()&&!loadingDialog.isShowing())
            loadingDialog.show();
    }
    public interface GetAllOrderGoodsListener{
        public void getAllOrderResult(ArrayList<MyOrderListGoodsModel> orders);
    }
    public GetAllOrderGoodsListener getGetAllOrderGoodsListener() {
        return getAllOrderGoodsListener;
    }

    public void setGetAllOrderGoodsListener(GetAllOrderGoodsListener getAllOrderGoodsListener) {
        this.getAllOrderGoodsListener = getAllOrderGoodsListener;
    }

}
