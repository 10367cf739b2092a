/*
 * Sends a confirm-receipt request for an order on behalf of a user and reports the parsed reply,
 * together with the order code, to a listener. The dialog is built in the constructor, shown in
 * onPreExecute and dismissed in onPostExecute. The request is built by addRefundRequestStr and
 * sent on the background thread. The callback reads the code through getOrdercode, so calling
 * setOrdercode after the request has been built changes the code reported to the listener but not
 * the one already sent.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetOrderCodeValueAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**    
 * 类名称：ConfirmReceiveAsyncTask
 * 类描述： 确认收货 
 */
public class ConfirmReceiveAsyncTask extends AsyncTask<Void, Void, String>{

    private String ordercode;
    private String userkey;
    private Dialog loadingDialog;
    private ConfirmReceiveListener confirmReceiveListener;

    public ConfirmReceiveAsyncTask(Context context,String userkey,String ordercode){
        this.loadingDialog = Common.LoadingDialog(context);
        this.userkey=userkey;
        this.ordercode=ordercode;
    }

    /**
     * 确认收货请求
     * 1ordercode(必选，long类型) -- 订单编码；
     * @return 返回string字符串
     */
    private String addRefundRequestStr(){
        HeadModel headModel=new HeadModel(XFJYUtils.COMMENT_MODULAY,XFJYUtils.CONFIRM_TO_RECEIVE_GOODS);
        HashMap<String,Object> params=new HashMap<String, Object>();
        // The order code and the user key are both read from the fields when the background thread
        // builds the request, not when the task is constructed.
        params.put("ordercode", ordercode);
        params.put("userkey", userkey);

        String requestStr=XmlUtils.createXML(headModel,params, false,true,null,null);
        return requestStr;
    }

    @Override
    protected String doInBackground(Void... params) {
        String info = null;
        try{
            // On IOException info stays null and the listener is skipped, though the dialog is
            // still dismissed.
            info=CommonApplication.getInfo(addRefundRequestStr(), 6);
        }catch(IOException e){
            e.printStackTrace();
        }
        return info;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null!=result){
            GetOrderCodeValueAnalysis getResultCodeAnalysis=new GetOrderCodeValueAnalysis(result);
            // The reply is read with the same GetOrderCodeValueAnalysis as the close-order task,
            // so the listener gets a plain string.
            String resultCode=getResultCodeAnalysis.getOrderValue();
            if (null!=confirmReceiveListener){
                // The order code is passed along with the result, so a listener shared by several
                // tasks can match each reply to its order.
                confirmReceiveListener.confirmReceiveResult(resultCode,getOrdercode());
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public interface  ConfirmReceiveListener{
        void confirmReceiveResult(String resultCode,String ordercode);

    }
    public ConfirmReceiveListener getConfirmReceiveListener() {
        return confirmReceiveListener;
    }

    public void setConfirmReceiveListener(ConfirmReceiveListener confirmReceiveListener) {
        this.confirmReceiveListener = confirmReceiveListener;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

}
