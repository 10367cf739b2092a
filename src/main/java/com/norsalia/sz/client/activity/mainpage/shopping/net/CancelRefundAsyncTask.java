/*
 * Sends a cancel-refund request for one refund and reports the parsed result to a caller-supplied
 * listener, with a loading dialog shown while it runs. The constructor captures the four request
 * values and builds the dialog. On execute, onPreExecute shows the dialog, doInBackground builds
 * the XML with cancelRefundRequest and sends it through CommonApplication.getInfo off the UI
 * thread, and onPostExecute parses the reply into a ResultModel, calls the listener and dismisses
 * the dialog. A listener set after the task has finished receives nothing.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetReturnMoneyResultAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**    
 * 类名称：CancelRefundAsyncTask
 * 类描述：  撤销退款
 */
public class CancelRefundAsyncTask extends AsyncTask<Void, Void, String>{

    private String refundkey;
    private String ordercode;
    private String refundstatus;
    private String goodskey;
    private Dialog loadingDialog;
    private CancelRefundListener cancelRefundListener;

    public CancelRefundAsyncTask(Context context,String refundkey, String ordercode, String refundstatus,String goodskey){
        // The dialog is created here with the given context, so onPreExecute and onPostExecute
        // only have to show and dismiss it.
        this.loadingDialog = Common.LoadingDialog(context);
        this.refundkey=refundkey;
        this.ordercode=ordercode;
        this.refundstatus=refundstatus;
        this.goodskey=goodskey;

    }

    /**
     * 撤销退款请求字符串XML
     *
     * @return 请求XML
     */
    public String cancelRefundRequest(){
        // The head pairs the refund module with the cancel-return-money action; the four fields
        // become the body parameters exactly as stored, null included.
        HeadModel headModel=new HeadModel(XFJYUtils.REFUND_MODULAY,XFJYUtils.CANCEL_RETURN_MONEY);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("refundkey", refundkey);
        params.put("ordercode", ordercode);
        params.put("refundstatus", refundstatus);
        params.put("goodskey", goodskey);
        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }
    @Override
    protected String doInBackground(Void... params) {
        String info = null;
        try{
            // An IOException leaves info null, which onPostExecute treats as no reply: the
            // listener is skipped but the dialog is still dismissed.
            info=CommonApplication.getInfo(cancelRefundRequest(), 6);
        }catch(IOException e){
            e.printStackTrace();
        }
        return info;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null!=result){
            GetReturnMoneyResultAnalysis getResultCodeAnalysis=new GetReturnMoneyResultAnalysis(result);
            ResultModel resultModel=getResultCodeAnalysis.getResultCode();
            if (null!=cancelRefundListener){
                cancelRefundListener.cancelrefundResult(resultModel);
            }
        }
        // Dismissed whether or not a reply arrived, so the dialog closes after both success and a
        // failed send.
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public interface  CancelRefundListener{
        void cancelrefundResult(ResultModel resultModel);

    }
    public CancelRefundListener getCancelRefundListener() {
        return cancelRefundListener;
    }

    public void setCancelRefundListener(CancelRefundListener cancelRefundListener) {
        this.cancelRefundListener = cancelRefundListener;
    }

}
