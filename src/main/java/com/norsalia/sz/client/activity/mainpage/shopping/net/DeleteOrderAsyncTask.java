/*
 * Deletes an order on the server and reports the result code to a listener, without any progress
 * dialog. The order code and the istype value come from the constructor or the setters.
 * doInBackground reads them when it builds the request with deleteFriendRequest. The reply is
 * parsed by GetResultCodeAnalysis in onPostExecute on the UI thread.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**    
 * 类名称：DeleteOrderAsyncTask
 * 类描述：  删除订单
 */
public class DeleteOrderAsyncTask extends AsyncTask<Void, Void, String>{

    private String ordercode;
    private String istype;
    private DeleteOrderListener deleteOrderListener;


    public DeleteOrderAsyncTask(String ordercode,String istype){
        this.ordercode=ordercode;
        this.istype=istype;
    }

    /**
     * 删除订单请求字符串XML
     *
     * @return 请求XML
     */
    public String deleteFriendRequest(){
        // The comment module with the delete-order action; istype is sent next to ordercode
        // exactly as given, with no check here.
        HeadModel headModel=new HeadModel(XFJYUtils.COMMENT_MODULAY,XFJYUtils.DELETE_ORDER_INFO);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("ordercode", ordercode);
        params.put("istype", istype);

        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }
    @Override
    protected String doInBackground(Void... params) {
        String info = null;
        try{
            // A failed send yields null, which makes onPostExecute skip the callback.
            info=CommonApplication.getInfo(deleteFriendRequest(), 6);
        }catch(IOException e){
            e.printStackTrace();
        }
        return info;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null!=result){
            GetResultCodeAnalysis getResultCodeAnalysis=new GetResultCodeAnalysis(result);
            // The analysis result model is unwrapped to its string code before the listener sees
            // it.
            String resultCode=getResultCodeAnalysis.getResultCode().getResultCode();
            if (null!=deleteOrderListener){
                deleteOrderListener.deleteOrderResult(resultCode);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface  DeleteOrderListener{
        /**
         * Only the code is passed; a caller that needs to know which order it was can read it from
         * the task's getOrdercode.
         */
        void deleteOrderResult(String resultCode);

    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getIstype() {
        return istype;
    }

    public void setIstype(String istype) {
        this.istype = istype;
    }

    public DeleteOrderListener getDeleteOrderListener() {
        return deleteOrderListener;
    }

    public void setDeleteOrderListener(DeleteOrderListener deleteOrderListener) {
        this.deleteOrderListener = deleteOrderListener;
    }
}
