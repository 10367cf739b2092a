/*
 * Adds a group-buy item to the user's collection on the server while a loading dialog is shown.
 * All request values, including the user key, come from the constructor. doInBackground builds the
 * XML with addGroupCollectRequest and sends it through CommonApplication.getInfo. onPostExecute
 * parses the result code, passes it to the optional listener and then dismisses the dialog.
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
import java.util.Map;

public class AddGroupCollectAsyncTask extends AsyncTask<Void, Void, String> {
    private Dialog loadingDialog;
    private AddGroupCollectListener addGroupCollectListener;
    private String userkey;
    private String typekey;
    private String groupkey;
    private String groupname;
    private String price;
    private String grouppic;
    private String oldprice;
    private String begintime;
    private String endtime;

    public AddGroupCollectAsyncTask(Context context, String userkey, String typekey, String groupkey, String groupname, String price, String grouppic, String oldprice, String begintime, String endtime) {
        this.loadingDialog = Common.LoadingDialog(context);
        this.userkey = userkey;
        this.typekey = typekey;
        this.groupkey = groupkey;
        this.groupname = groupname;
        this.price = price;
        this.grouppic = grouppic;
        this.oldprice = oldprice;
        this.begintime = begintime;
        this.endtime = endtime;
    }

    /**
     * The header pairs the collect module with the add-group-collect interface, and the nine
     * constructor values are sent under keys of the same names. Unlike the review task, the user
     * key here is the one passed in, not CommonApplication.USER_KEY.
     */
    private String addGroupCollectRequest() {

        HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_COLLECT_GOODS_MODULAY, XFJYUtils.INTERFACE_ADD_GROUP_COLLECT);
        Map<String, Object> params = new HashMap<>();
        params.put("userkey", userkey);
        params.put("typekey", typekey);
        params.put("groupkey", groupkey);
        params.put("groupname", groupname);
        params.put("price", price);
        params.put("grouppic", grouppic);
        params.put("oldprice", oldprice);
        params.put("begintime", begintime);
        params.put("endtime", endtime);
        String requstStr = XmlUtils.createXML(headModel, params, false, true, null, null);
        return requstStr;
    }

    @Override
    protected String doInBackground(Void... params) {
        String resultXml = null;
        try {
            // An IOException is printed and leaves resultXml null, so the post step sees no
            // response.
            resultXml = CommonApplication.getInfo(addGroupCollectRequest(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultXml;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Without a response nothing is parsed and the listener is not called, yet the dialog is
        // still dismissed afterwards.
        if (null != result) {
            GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
            String resultCode = getResultCodeAnalysis.getResultCode().getResultCode();
            if (addGroupCollectListener != null) {
                addGroupCollectListener.addGroupCollectResult(resultCode);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public AddGroupCollectListener getAddGroupCollectListener() {
        return addGroupCollectListener;
    }

    public void setAddGroupCollectListener(AddGroupCollectListener addGroupCollectListener) {
        this.addGroupCollectListener = addGroupCollectListener;
    }

    /**
     * Callback for the raw result code string; how a code maps to success is left to the
     * implementer.
     */
    public interface AddGroupCollectListener {
        void addGroupCollectResult(String resultCode);
    }
}
