/*
 * Sends the buyer's answer to a refund request for one item of an order and reports the server's
 * result code. It shows no dialog and needs no context. The constructor takes every value,
 * including the user key. updateBuyerRequest turns them into XML, doInBackground sends it, and
 * onPostExecute parses the reply for the optional listener.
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

public class AgreeRefundAsyncTask extends AsyncTask<Void, Void, String> {

    private String ordercode;
    private String userkey;
    private String goodsordercode;
    private String agreerefundtime;
    private String refundstatus;
    private String refuseexplain;
    private AgreeRefundListener agreeRefundListener;

    public AgreeRefundAsyncTask(String ordercode, String userkey, String goodsordercode, String agreerefundtime, String refundstatus, String refuseexplain) {
        this.ordercode = ordercode;
        this.userkey = userkey;
        this.goodsordercode = goodsordercode;
        this.agreerefundtime = agreerefundtime;
        this.refundstatus = refundstatus;
        this.refuseexplain = refuseexplain;
    }

    /**
     * Public, so the same request text can be built without running the task; all six values are
     * passed through unchanged under keys of the same names, with the header naming the refund
     * module and buyer-agree interface.
     */
    public String updateBuyerRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.BUYER_AGREE_REFUND_INFO);
        Map<String, Object> params = new HashMap<>();
        params.put("ordercode", ordercode);
        params.put("userkey", userkey);
        params.put("goodsordercode", goodsordercode);
        params.put("agreerefundtime", agreerefundtime);
        params.put("refundstatus", refundstatus);
        params.put("refuseexplain", refuseexplain);

        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }

    @Override
    protected String doInBackground(Void... voids) {
        String resultXML = null;
        try {
            // An IOException is printed and yields null.
            resultXML = CommonApplication.getInfo(updateBuyerRequest(), 6);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultXML;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // With no response nothing is parsed and the listener is not told, so a network failure is
        // silent to the caller.
        if (s !=null){
            GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(s);
            String resultCode = getResultCodeAnalysis.getResultCode().getResultCode();
            if(agreeRefundListener!=null){
                agreeRefundListener.agreeRefundResult(resultCode);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    public AgreeRefundListener getAgreeRefundListener() {
        return agreeRefundListener;
    }

    public void setAgreeRefundListener(AgreeRefundListener agreeRefundListener) {
        this.agreeRefundListener = agreeRefundListener;
    }

    /**
     * Called on the UI thread with the result code once a response has been parsed.
     */
    public interface AgreeRefundListener{
        void agreeRefundResult(String resultCode);
    }

}
