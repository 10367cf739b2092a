/*
 * Tells the server to update the print status of one order, sending the user token and the order
 * code. Unlike the two query tasks, it shows no dialog and has no separate success and failure
 * callbacks. onPostExecute passes the parsed ResultModel, or null on any failure, to the single
 * onResult callback. The caller has to inspect the model's code itself.
 */
package com.norsalia.sz.client.activity.user.company.print;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdatePrintStuAsyncTask extends AsyncTask<Void,Void,String> {

    private String ordercode;//订单的id
    private UpdatePrintStatusListener updatePrintStatusListener;
    /**
     * Only the order code is kept; no dialog is created, so the Context goes unused here.
     */
    public UpdatePrintStuAsyncTask(Context mContext, String ordercode){
        this.ordercode = ordercode;
    }

    /**
     * 更换订单状态
     * @return
     */
    public String printOrderDetailRequest(){
        HeadModel head = new HeadModel(XFJYUtils.printerdata, XFJYUtils.updatePrintStu);
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("token", CommonApplication.USER_KEY);
        data.put("ordercode", ordercode);
        String xml = null;
        xml = XmlUtils.createXML(head, data, false, true, null, null);
        return xml;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = null;
        try {
            result = CommonApplication.getInfo(printOrderDetailRequest(), 1);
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
                GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
                ResultModel resultModel = getResultCodeAnalysis.getResultCode();
                updatePrintStatusListener.onResult(resultModel);
            }else{
                updatePrintStatusListener.onResult(null);
            }
        }catch (Exception e){
            e.printStackTrace();
            updatePrintStatusListener.onResult(null);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface UpdatePrintStatusListener{
        public void onResult(ResultModel resultModel);
    }

    public UpdatePrintStatusListener getUpdatePrintStatusListener() {
        return updatePrintStatusListener;
    }

    public void setUpdatePrintStatusListener(UpdatePrintStatusListener updatePrintStatusListener) {
        this.updatePrintStatusListener = updatePrintStatusListener;
    }
}
