/*
 * Loads the message categories for a user as an AsyncTask, showing a loading dialog while it runs.
 * onPreExecute shows the dialog. doInBackground builds an XML request from the user key and isshop
 * value, sends it through CommonApplication.getInfo and parses the reply with
 * GetMessageTypeAnalysis. onPostExecute passes the list to the listener and closes the dialog. The
 * listener must be set before the task finishes for the result to be delivered.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.analysis.GetMessageTypeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息分类列表
 */
public class GetMessageTypeFromNet extends AsyncTask<Void, String, ArrayList<MessageTypeModel>> {

    private Dialog loadingDialog;
    private MessageTypeListener messageTypeListener;
    private String userkey,isshop;

    public GetMessageTypeFromNet(Context context, String userkey,String isshop) {
        this.userkey = userkey;
        this.isshop = isshop;
        loadingDialog = Common.LoadingDialog(context);
    }

    /**
     * @category 生成获取消息分类列表的xml请求数据
     */
    private String getMainClassifyRequest() {

        HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR,
                XFJYUtils.QUERY_MESSAGE_TYPE_LIST);

        Map<String, Object> map = new HashMap<>();

        map.put("userkey", userkey);
        map.put("isshop", isshop);

        // The two trailing arguments are null here, where the system message request passes its
        // fromNum and toNum as strings.
        String version = XmlUtils.createXML(headModel, map, true, true, null, null);

        return version;
    }

    @Override
    protected ArrayList<MessageTypeModel> doInBackground(Void... arg0) {


        ArrayList<MessageTypeModel> messageTypeModelList = null;

        // Any exception while building, sending or parsing is printed and leaves the list null, so
        // the listener is not called.
        try {
            String requestXml = getMainClassifyRequest();
            String resultXml = CommonApplication.getInfo(requestXml, 2);
            GetMessageTypeAnalysis getMainClassifyAnalysis = new GetMessageTypeAnalysis(resultXml);
            messageTypeModelList = getMainClassifyAnalysis.getMessageTypeModels();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageTypeModelList;
    }

    @Override
    protected void onPostExecute(ArrayList<MessageTypeModel> result) {
        super.onPostExecute(result);

        // Null results and a missing listener are skipped silently; the dialog is still dismissed
        // below in either case.
        if (result != null && messageTypeListener != null) {

            messageTypeListener.getMessageTypeResult(result);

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
     * Receives the parsed categories on the main thread, only when the list is not null.
     */
    public interface MessageTypeListener {
        void getMessageTypeResult(ArrayList<MessageTypeModel> messageTypeModels);
    }

    public MessageTypeListener getMessageTypeListener() {
        return messageTypeListener;
    }

    public void setMessageTypeListener(MessageTypeListener messageTypeListener) {
        this.messageTypeListener = messageTypeListener;
    }
}
