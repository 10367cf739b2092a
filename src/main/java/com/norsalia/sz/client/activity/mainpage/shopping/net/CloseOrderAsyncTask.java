/*
 * Sends a close-order request for one order code and hands the value parsed from the reply to a
 * listener, keeping a loading dialog up for the duration. onPreExecute shows the dialog,
 * doInBackground builds the request with addRefundRequestStr and sends it through
 * CommonApplication.getInfo, and onPostExecute parses the reply with GetOrderCodeValueAnalysis,
 * calls the listener if one is set and dismisses the dialog.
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
 * 类名称：CloseOrderAsyncTask
 * 类描述：取消订单   
 */
public class CloseOrderAsyncTask extends AsyncTask<Void, Void, String>{

    private String ordercode;
    private Dialog loadingDialog;
    private CloseOrderListener closeOrderListener;

    public CloseOrderAsyncTask(Context context,String ordercode){
        this.loadingDialog = Common.LoadingDialog(context);
        this.ordercode = ordercode;
    }

    /**
     * 取消订单请求
     * 1ordercode(必选，long类型) -- 订单编码；
     * @return 返回string字符串
     */
    private String addRefundRequestStr(){
        // The head names the comment module with the close-order action; the first flag passed to
        // createXML is true here, while the cancel-refund, confirm-receive and delete tasks pass
        // false.
        HeadModel headModel=new HeadModel(XFJYUtils.COMMENT_MODULAY,XFJYUtils.CLOSE_ORDER_INFO);
        HashMap<String,Object> params=new HashMap<String, Object>();
        params.put("ordercode", ordercode);
        String requestStr=XmlUtils.createXML(headModel,params, true,true,null,null);
        return requestStr;
    }

    @Override
    protected String doInBackground(Void... params) {
        String info = null;
        try{
            // A failed send is caught and null is returned, so a network error produces no
            // callback, only a dismissed dialog.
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
            // The listener receives the raw string from getOrderValue rather than a ResultModel,
            // and it is up to the caller to interpret it.
            String resultCode=getResultCodeAnalysis.getOrderValue();
            if (null!=closeOrderListener){
                closeOrderListener.closeOrderResult(resultCode);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public interface  CloseOrderListener{
        void closeOrderResult(String resultCode);

    }
    public CloseOrderListener getCloseOrderListener() {
        return closeOrderListener;
    }

    public void setCloseOrderListener(CloseOrderListener closeOrderListener) {
        this.closeOrderListener = closeOrderListener;
    }

}
