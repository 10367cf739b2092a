/*
 * Requests the ModuleModel list for one module key through the GET_MODULE_IS_SHOW interface, as an
 * AsyncTask with no dialog. doInBackground builds an XML request holding the modulekey, sends it
 * through CommonApplication.getInfo, parses the reply with GetModuleShowAnalysis and returns the
 * list. onPostExecute hands a non-null list to the listener. The context passed to the constructor
 * is not kept.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetModuleShowAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.ModuleModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetModuleIsShowAsyncTask extends AsyncTask<Void, Void, ArrayList<ModuleModel>> {

    private GetModuleShowListener getModuleShowListener;
    private String modulekey;

    /**
     * @param modulekey 模块标识
     */
    public GetModuleIsShowAsyncTask(Context context, String modulekey) {
        this.modulekey = modulekey;
    }

    /**
     * 返回 获取请求数据
     */
    private String getModuleShowRequest() {

        HeadModel headModel = new HeadModel(XFJYUtils.GET_MODULE_MODULAY,
                XFJYUtils.GET_MODULE_IS_SHOW);

        Map<String, Object> map = new HashMap<>();

        map.put("modulekey", modulekey);

        // Uses the same createXML arguments as the message category request: both flags true and
        // null for the two trailing values.
        String version = XmlUtils.createXML(headModel, map, true, true, null, null);

        return version;
    }

    @Override
    protected ArrayList<ModuleModel> doInBackground(Void... params) {

        // Stays null if any step throws, which onPostExecute treats as no result.
        ArrayList<ModuleModel> List = null;

        try {
            String requestXml = getModuleShowRequest();//获取请求数据 
            String resultXml = CommonApplication.getInfo(requestXml, 2);// 发送请求获取信息 
            GetModuleShowAnalysis getPeisongAnalysis = new GetModuleShowAnalysis(resultXml);//解析返回数据 
           
            List = getPeisongAnalysis.getModuleShowModels();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return List;
    }

    @Override
    protected void onPostExecute(ArrayList<ModuleModel> result) {
        super.onPostExecute(result);

        // The listener is called only for a non-null list; if no listener is set when the task
        // finishes, the result is dropped.
        if (result != null && getModuleShowListener != null) {
            getModuleShowListener.getModuleShowListener(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Its single method is invoked on the main thread from onPostExecute.
     */
    public interface GetModuleShowListener {
        void getModuleShowListener(ArrayList<ModuleModel> moduleModels);
    }

    public GetModuleShowListener getGetModuleShowListener() {
        return getModuleShowListener;
    }

    public void setGetModuleShowListener(GetModuleShowListener getModuleShowListener) {
        this.getModuleShowListener = getModuleShowListener;
    }

}
