/*
 * Asks the server for the order counts of the user key given at construction and delivers the
 * parsed UserOrderNumModel to a listener. getOrderNumRequest builds the XML header and body.
 * doInBackground sends it through CommonApplication.getInfo and parses the reply with
 * GetOrderNumAnalysis. onPostExecute hands a non-null model to the listener if one is set, so an
 * IOException or a null reply produces no callback.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.GetOrderNumAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserOrderNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetUserOrderNumAsyncTask extends
        AsyncTask<Void, Void, UserOrderNumModel> {
    /**
     * This task sends whatever key the caller passes, whereas several other tasks here read
     * CommonApplication.USER_KEY themselves.
     */
    private String userkey;

    public GetUserOrderNumAsyncTask(String userkey) {
        this.userkey = userkey;
    }

    private GetOrderNumListener getOrderNumListener;

    /**
     * 获取订单数量请求信息
     *
     * @return
     */
    private String getOrderNumRequest() {
        // The header pairs COMMENT_MODULAY with INTERFACE_USER_ORDER_NUM, and the body holds only
        // userkey. As in the other unpaged requests, the third createXML argument is false and the
        // last two are null.
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,
                XFJYUtils.INTERFACE_USER_ORDER_NUM); // 组装标准头结点
        Map<String, Object> params = new HashMap<String, Object>(); // 业务提交的实体
        params.put("userkey", userkey);
        /** 组装xml */
        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }

    @Override
    protected UserOrderNumModel doInBackground(Void... arg0) {
        // Stays null unless a reply arrives and parses, which is what onPostExecute tests before
        // calling the listener.
        UserOrderNumModel model = null;
        try {
            // 获取请求数据后台的结果
            String resultXml = CommonApplication.getInfo(getOrderNumRequest(), 6);
            if (resultXml != null) {
                GetOrderNumAnalysis getOrderNumAnalysis = new GetOrderNumAnalysis(resultXml);
                model = getOrderNumAnalysis.getOrderNumInfo();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    protected void onPostExecute(UserOrderNumModel userOrderNumModel) {
        super.onPostExecute(userOrderNumModel);
        // A null model or a missing listener means no callback, so a failed request is silent to
        // the caller.
        if (userOrderNumModel != null && getOrderNumListener != null && !userOrderNumModel.equals("null")) {
            getOrderNumListener.getOrderNumResult(userOrderNumModel);
        }
    }

    public GetOrderNumListener getGetOrderNumListener() {
        return getOrderNumListener;
    }

    public void setGetOrderNumListener(GetOrderNumListener getOrderNumListener) {
        this.getOrderNumListener = getOrderNumListener;
    }

    /**
     * 接口回掉
     */
    public interface GetOrderNumListener {
        public void getOrderNumResult(UserOrderNumModel orderNumModel);
    }


}
