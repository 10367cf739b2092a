/*
 * Fetches the current user's address list for the window fromNum to toNum, optionally filtered by
 * the default flag, and shows a loading dialog while it runs. The dialog is built in the
 * constructor from the given Context, shown in onPreExecute and dismissed in onPostExecute.
 * getRequest builds the request XML, which is sent through CommonApplication.getInfo;
 * GetUserAddressAnalysis parses the reply into a list that goes to the listener. A null or failed
 * reply skips the listener but still closes the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetUserAddressAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserAddressModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetUserAddressAsyncTask extends
        AsyncTask<Void, Void, ArrayList<UserAddressModel>> {
    private int fromNum;
    private int toNum;
    /**
     * The value -1 means no filter: getRequest then leaves out the isdefault field entirely. Any
     * other value is sent as given.
     */
    private int isDefault;
    private Dialog loadingDialog;

    public GetUserAddressAsyncTask(Context context, int isDefault, int fromNum, int toNum) {
        super();
        this.fromNum = fromNum;
        this.toNum = toNum;
        this.isDefault = isDefault;
        // The dialog belongs to this task: it is shown before the background work starts and
        // dismissed after the result arrives.
        loadingDialog = Common.LoadingDialog(context);
    }

    private GetAddressListener getAddressListener;

    /**
     * 获取请求地址
     *
     * @return
     */
    private String getRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.ADDRESS_MODULAY,
                XFJYUtils.QUERY_ADDRESS_LIST); // 组装标准头结点
        HashMap<String, Object> params = new HashMap<String, Object>(); // 业务提交的实体
        // The user key is read from the static CommonApplication.USER_KEY when getRequest runs
        // inside doInBackground, not when the task is constructed.
        params.put("userkey", CommonApplication.USER_KEY);
        if (isDefault != -1) {
            params.put("isdefault", isDefault);
        }
        // Here the third argument is true and the window bounds are passed as decimal strings; for
        // example, fromNum 1 and toNum 10 become "1" and "10".
        String requestStr = XmlUtils.createXML(headModel, params, true, true,
                String.valueOf(fromNum), String.valueOf(toNum));
        return requestStr;
    }

    @Override
    protected ArrayList<UserAddressModel> doInBackground(Void... arg0) {
        try {
            // 获取请求数据后台的结果
            String xml = CommonApplication.getInfo(getRequest(), 6);
            // A null reply skips parsing and falls through to the null return below.
            if (xml != null) {
                GetUserAddressAnalysis getUserAddressAnalysis = new GetUserAddressAnalysis(
                        xml);
                return getUserAddressAnalysis.getUserAddresses();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<UserAddressModel> result) {
        super.onPostExecute(result);
        if (result != null && getAddressListener != null) {
            getAddressListener.getAddressResult(result);
        }
        // This runs whether or not the listener was called, so failure paths also clear the
        // dialog. The isShowing check avoids dismissing a dialog that is already closed.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        loadingDialog.show();
    }

    public GetAddressListener getGetAddressListener() {
        return getAddressListener;
    }

    public void setGetAddressListener(GetAddressListener getAddressListener) {
        this.getAddressListener = getAddressListener;
    }

    /* 接口回掉 */
    public interface GetAddressListener {
        public void getAddressResult(ArrayList<UserAddressModel> userAddressModel);
    }
}
