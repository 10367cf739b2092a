/*
 * Submits a product review for one order line to the server in the background while a loading
 * dialog is shown. The constructor captures every review field and creates the dialog.
 * onPreExecute shows it, and doInBackground builds the XML request with addAppriseRequestStr and
 * sends it through CommonApplication.getInfo. onPostExecute then extracts the result code and
 * hands it to the optional AddGoodAppriseListener, so the listener has to be set before execute
 * for the code to be delivered.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * 添加商品评价
 */

public class AddGoodsAppriseAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute whatever
     * the outcome of the request.
     */
    private Dialog loadingDialog;
    private String ordercode;//订单号
    private String goodskey;//商品键值
    private String goodsname;//商品名称
    private String appraisecontext;//评价内容
    private String deliveryspeed;//配送速度
    private String serviceattitude;//服务态度
    private String describematch;//描述相符
    private String shopkey;//店铺键值
    private String gradenum;//综合评分
    private String isanonymity;//是否匿名评价
    private String affixurl;//附带图片
    private String skukey;
    private AddGoodAppriseListener addGoodAppriseListener;

    public AddGoodsAppriseAsyncTask(Context context, String ordercode, String goodskey, String goodsname, String appraisecontext, String deliveryspeed, String serviceattitude, String describematch, String shopkey, String gradenum, String isanonymity, String affixurl, String skukey) {
        this.loadingDialog = Common.LoadingDialog(context);
        this.ordercode = ordercode;
        this.goodskey = goodskey;
        this.goodsname = goodsname;
        this.appraisecontext = appraisecontext;
        this.deliveryspeed = deliveryspeed;
        this.serviceattitude = serviceattitude;
        this.describematch = describematch;
        this.shopkey = shopkey;
        this.gradenum = gradenum;
        this.isanonymity = isanonymity;
        this.affixurl = affixurl;
        this.skukey = skukey;
    }

    /**
     * Builds the request body. The header pairs the comment module with the add-comment interface,
     * and every field captured by the constructor is sent under its own key. The user key is read
     * from CommonApplication.USER_KEY at build time rather than passed in.
     */
    private String addAppriseRequestStr() {
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ADD_COMMENT_INFO);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userkey", CommonApplication.USER_KEY);
        params.put("ordercode", ordercode);
        params.put("goodskey", goodskey);
        params.put("goodsname", goodsname);
        params.put("appraisecontext", appraisecontext);
        params.put("deliveryspeed", deliveryspeed);
        params.put("serviceattitude", serviceattitude);
        params.put("describematch", describematch);
        params.put("shopkey", shopkey);
        params.put("gradenum", gradenum);
        params.put("isanonymity", isanonymity);
        params.put("affixurl", affixurl);
        params.put("skukey",skukey);
        String requestStr = XmlUtils.createXML(headModel, params,
                true, true, null, null);
        return requestStr;
    }

    @Override
    protected String doInBackground(Void... params) {
        String resultXml = null;
        try {
            // Runs on the worker thread. If the call throws IOException, the stack trace is
            // printed and null is returned, which onPostExecute treats as no answer.
            resultXml = CommonApplication.getInfo(addAppriseRequestStr(), 6);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultXml;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null response skips parsing and the listener entirely, so the caller hears nothing on
        // a network failure, but the dialog below is still dismissed.
        if (null != result) {
            GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
                    result);
            String resultCode = getResultCodeAnalysis.getResultCode()
                    .getResultCode();
            // The listener is optional; without one the parsed code is dropped.
            if (addGoodAppriseListener != null) {
                addGoodAppriseListener.addAppriseResult(resultCode);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public AddGoodAppriseListener getAddGoodAppriseListener() {
        return addGoodAppriseListener;
    }

    public void setAddGoodAppriseListener(AddGoodAppriseListener addGoodAppriseListener) {
        this.addGoodAppriseListener = addGoodAppriseListener;
    }

    /**
     * Receives the server's result code on the UI thread after the review request finishes; it is
     * not called when no response arrived.
     */
    public interface AddGoodAppriseListener {
        void addAppriseResult(String resultCode);
    }
}
