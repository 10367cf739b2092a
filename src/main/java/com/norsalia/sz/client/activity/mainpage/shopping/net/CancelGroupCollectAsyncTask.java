/*
 * Removes a group-buy item from the user's collection on the server, showing a loading dialog
 * meanwhile. It mirrors the add-collect task, using the same module header, the same getInfo
 * argument and the same result handling, but sends only the user key and group key.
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

public class CancelGroupCollectAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Created in the constructor, shown before the request and dismissed after it on every path.
     */
    private Dialog loadingDialog;
    private CancelGroupCollectListener cancelGroupCollectListener;
    private String userkey;
    private String groupkey;

    public CancelGroupCollectAsyncTask(Context context, String userkey, String groupkey) {
        this.loadingDialog = Common.LoadingDialog(context);
        this.userkey = userkey;
        this.groupkey = groupkey;
    }

    /**
     * The header pairs the collect module with the cancel-group-collect interface; only userkey
     * and groupkey go into the body.
     */
    private String addGroupCollectRequest() {

        HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_COLLECT_GOODS_MODULAY, XFJYUtils.INTERFACE_CANCEL_GROUP_COLLECT);
        Map<String, Object> params = new HashMap<>();
        params.put("userkey", userkey);
        params.put("groupkey", groupkey);
        String requstStr = XmlUtils.createXML(headModel, params, false, true, null, null);
        return requstStr;
    }

    @Override
    protected String doInBackground(Void... params) {
        String resultXml = null;
        try {
            // IOException is printed and leaves null, which the post step treats as no response.
            resultXml = CommonApplication.getInfo(addGroupCollectRequest(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultXml;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // No response means no parse and no callback, but the dialog is still dismissed.
        if (null != result) {
            GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
            String resultCode = getResultCodeAnalysis.getResultCode().getResultCode();
            if (cancelGroupCollectListener != null) {
                cancelGroupCollectListener.cancelGroupCollectResult(resultCode);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public CancelGroupCollectListener getCancelGroupCollectListener() {
        return cancelGroupCollectListener;
    }

    public void setCancelGroupCollectListener(CancelGroupCollectListener cancelGroupCollectListener) {
        this.cancelGroupCollectListener = cancelGroupCollectListener;
    }

    /**
     * Receives the parsed result code for the cancel request on the UI thread.
     */
    public interface CancelGroupCollectListener{
        void cancelGroupCollectResult(String resultCode);
    }
}
