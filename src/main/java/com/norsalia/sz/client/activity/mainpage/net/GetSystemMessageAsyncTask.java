/*
 * Loads one range of system messages for a user as an AsyncTask, showing a loading dialog while it
 * runs. onPreExecute shows the dialog. doInBackground builds an XML request from the user key,
 * sendway and typeid plus the fromNum to toNum range, sends it through CommonApplication.getInfo
 * and parses the reply with GetMainMessageAnalysis. onPostExecute hands a non-null list to the
 * listener and dismisses the dialog. It shares the header module and request shape of
 * GetMessageTypeFromNet, differing in the method constant, the parameters and the range.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.analysis.GetMainMessageAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.MainMessageModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息列表
 */
public class GetSystemMessageAsyncTask extends AsyncTask<Void, String, ArrayList<MainMessageModel>> {

    private Dialog loadingDialog;
    private GetMainMessageListListener getMessageListListener;
    private String userkey, sendway, typeid;
    /**
     * Stored as ints and turned into strings only when the request XML is built.
     */
    private int fromNum, toNum;

    /**
     * @param userkey  用户主键
     * @param sendway  接收类型
     * @param typeid   消息类型主键
     * @param fromNum  开始条目
     * @param toNum   结束条目
     */
    public GetSystemMessageAsyncTask(Context context, String userkey, String sendway, String typeid, int fromNum, int toNum) {
        this.userkey = userkey;
        this.sendway = sendway;
        this.typeid = typeid;
        this.fromNum = fromNum;
        this.toNum = toNum;

        loadingDialog = Common.LoadingDialog(context);
    }

    /**
     * @category 生成获取系统消息列表的xml请求数据
     */
    private String getMainClassifyRequest() {

        HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR,
                XFJYUtils.QUERY_SYSTEM_MESSAGE_LIST);

        Map<String, Object> map = new HashMap<>();

        map.put("userkey", userkey);
        map.put("sendway", sendway);
        map.put("typeid", typeid);

        // The range goes in the last two createXML arguments as strings; for fromNum 0 and toNum
        // 10 they are "0" and "10".
        String version = XmlUtils.createXML(headModel, map, true, true, String.valueOf(fromNum), String.valueOf(toNum));

        return version;
    }

    @Override
    protected ArrayList<MainMessageModel> doInBackground(Void... arg0) {


        ArrayList<MainMessageModel> messageTypeModelList = null;

        // An exception in any step is printed and leaves the list null, so no listener call
        // follows.
        try {
            String requestXml = getMainClassifyRequest();
            String resultXml = CommonApplication.getInfo(requestXml, 2);
            GetMainMessageAnalysis getMainClassifyAnalysis = new GetMainMessageAnalysis(resultXml);
            messageTypeModelList = getMainClassifyAnalysis.getMessageTypeModels();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageTypeModelList;
    }

    @Override
    protected void onPostExecute(ArrayList<MainMessageModel> result) {
        super.onPostExecute(result);

        // A null list or an unset listener means no callback; the dialog is dismissed in either
        // case.
        if (result != null && getMessageListListener != null) {

            getMessageListListener.getMessageListResult(result);

        }


        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * Called on the main thread with the parsed messages for the requested range.
     */
    public interface GetMainMessageListListener {
        void getMessageListResult(ArrayList<MainMessageModel> mainMessages);
    }

    public GetMainMessageListListener getGetMessageListListener() {
        return getMessageListListener;
    }

    public void setGetMessageListListener(GetMainMessageListListener getMessageListListener) {
        this.getMessageListListener = getMessageListListener;
    }
}
