/*
 * Asks the server for the printer device information of the logged-in user, sending only the
 * token. It uses the same show-dialog, request, parse, notify and dismiss sequence as the
 * print-data task. The parsed PrintDeviceTypeModel reaches the listener's onSuccess when its
 * resultcode is "0". Every other outcome goes to onfail, so the listener has to be set before
 * execute.
 */
package com.norsalia.sz.client.activity.user.company.print;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取打印设备信息
 */
public class QueryPrinterDeviceTypeAsyncTask extends AsyncTask<Void,Void,String> {

    private Dialog loadingDialog;//正在加载的dialog
    private GetPrintDeviceTypeListener getPrintDeviceTypeListener;//获取打印设备信息的监听
    /**
     * Only the loading dialog is prepared here; the request needs no other input.
     */
    public QueryPrinterDeviceTypeAsyncTask(Context mContext){
        loadingDialog = Common.LoadingDialog(mContext);
    }

    /**
     * 查询打印设备信息
     * @return
     */
    public String printOrderDetailRequest(){
        HeadModel head = new HeadModel(XFJYUtils.printerdata, XFJYUtils.queryPrintDevinceInfo);
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("token", CommonApplication.USER_KEY);
        String xml = null;
        xml = XmlUtils.createXML(head, data, false, true, null, null);
        return xml;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = null;
        try {
            result = CommonApplication.getInfo(printOrderDetailRequest(), 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            if(result != null){
                GetPrintDeviceTypeAnalysis getOrderListAnalysis = new GetPrintDeviceTypeAnalysis(result);
                PrintDeviceTypeModel printDeviceTypeModel = getOrderListAnalysis.getPrintResult();
                if(printDeviceTypeModel.getResultcode().equals("0")){
                    getPrintDeviceTypeListener.onSuccess(printDeviceTypeModel);
                }else{
                    getPrintDeviceTypeListener.onfail(printDeviceTypeModel.getResultcode(),printDeviceTypeModel.getResultdesc());
                }
            }else{
                getPrintDeviceTypeListener.onfail("-1","打印设备信息获取失败，请重试");
            }
        }catch (Exception e){
            e.printStackTrace();
            getPrintDeviceTypeListener.onfail("-1","打印设备信息获取失败，请重试");
        }
        // Dismissed after the listener has run, whichever branch was taken.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The isShowing check keeps a dialog that is already on screen from being shown twice.
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public interface GetPrintDeviceTypeListener{
        public void onSuccess(PrintDeviceTypeModel printResultModel);
        public void onfail(String resultcode,String resultdesc);
    }

    public GetPrintDeviceTypeListener getGetPrintDeviceTypeListener() {
        return getPrintDeviceTypeListener;
    }

    public void setGetPrintDeviceTypeListener(GetPrintDeviceTypeListener getPrintDeviceTypeListener) {
        this.getPrintDeviceTypeListener = getPrintDeviceTypeListener;
    }
}
