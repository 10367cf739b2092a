/*
 * Sends a ready-made order request string in the background and returns the parsed OrderCodeModel.
 * Unlike the other tasks here, it builds no XML itself. The caller passes the request as the first
 * execute argument, which doInBackground reads as params[0].
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetOrderCodeWithResultAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderCodeModel;
import com.norsalia.sz.client.common.CommonApplication;

import java.io.IOException;

/**
 * 获取订单键值
 */

public class AddOrderInfoAsyncTask extends AsyncTask<String, Void, OrderCodeModel> {
    private Dialog loadingDialog;
    private GetOrderValueListener getOrderValueListener;

    public AddOrderInfoAsyncTask(Context context) {
        this.loadingDialog = Common.LoadingDialog(context);
    }

    @Override
    protected OrderCodeModel doInBackground(String... params) {
        String resultXml = null;
        OrderCodeModel orderValue = null;
        try {
            // Requires at least one argument to execute; an IOException is printed and leaves
            // orderValue null.
            resultXml = CommonApplication.getInfo(params[0], 6);
            GetOrderCodeWithResultAnalysis getOrderCodeValueAnalysis = new GetOrderCodeWithResultAnalysis(
                    resultXml);
            orderValue = getOrderCodeValueAnalysis.getOrderValue();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orderValue;
    }

    @Override
    protected void onPostExecute(OrderCodeModel orderCodeModel) {
        super.onPostExecute(orderCodeModel);
        // The listener is called even when the model is null, so implementations must handle a
        // failed request.
        if (getOrderValueListener != null) {
            getOrderValueListener.getOrderValueResult(orderCodeModel);
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public GetOrderValueListener getGetOrderValueListener() {
        return getOrderValueListener;
    }

    public void setGetOrderValueListener(GetOrderValueListener getOrderValueListener) {
        this.getOrderValueListener = getOrderValueListener;
    }

    /**
     * Receives the parsed order code model on the UI thread, or null when the request or parse
     * produced nothing.
     */
    public interface GetOrderValueListener {
        void getOrderValueResult(OrderCodeModel orderCodeModel);
    }
}
