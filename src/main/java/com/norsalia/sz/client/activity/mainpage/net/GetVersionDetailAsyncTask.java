/*
 * Loads the version details for one version type and, in the same background pass, the search-box
 * hint text. doInBackground sends two XML requests in turn through CommonApplication.getInfo. The
 * first is the version-detail query built from versionType and the app's VERSION_NAME; the second
 * is a parameter lookup for the key "slogan". A non-null hint is written into the shared static
 * CommonApplication.MAIN_SEARCH_HINTSTR and also copied into the returned model. onPostExecute
 * passes the result, null included, to the listener when one is set.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetVersionDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.VersionListModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.analysis.GetVersionAnalysis;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

public class GetVersionDetailAsyncTask extends AsyncTask<Void, Void, VersionListModel> {

    /**
     * Sent as the versiontype parameter and fixed at construction.
     */
    private String versionType;

    private GetVersionDetailListener getVersionDetailListener;

    public GetVersionDetailAsyncTask(Context context, String versionType) {
        this.versionType = versionType;
    }

    /**
     * 获取查询参数值的XML数据
     *
     * @param paramsName
     * @return
     */
    private String getVersionRequest(String paramsName) {
        // Builds a base/getParameterValue request with a single parameterkey entry; doInBackground
        // reads the reply's value through GetVersionAnalysis.getVersionName.
        HeadModel headModel = new HeadModel("base",
                "getParameterValue");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parameterkey", paramsName);
        return XmlUtils.createXML(headModel, params, false, true, null,
                null);
    }

    /**
     * 获取查询版本信息的XML数据
     *
     * @return
     */
    private String getVersionDetailRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_VERSION_MODULAY,
                XFJYUtils.INTERFACE_QUERY_VERSION_DETAIL);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("versiontype", versionType);
        // The app's own VERSION_NAME is sent as the versioncode parameter.
        params.put("versioncode", CommonApplication.VERSION_NAME);
        String requestXml = XmlUtils.createXML(headModel, params, true,
                true, null, null);
        return requestXml;
    }

    @Override
    protected VersionListModel doInBackground(Void... params) {
        try {
            String xml = CommonApplication.getInfo(getVersionDetailRequest(), 2);
            // Both requests run before either reply is parsed. An exception in either request, or
            // in parsing, turns the whole result into null, so a failed hint lookup also loses the
            // version detail.
            String hintXml = CommonApplication.getInfo(getVersionRequest("slogan"), 2);
            // 获取搜索框提示信息
            GetVersionAnalysis getHintAnalysis = new GetVersionAnalysis(hintXml);
            String hintName = getHintAnalysis.getVersionName();
            // A null hint leaves the previous global hint in place instead of clearing it.
            if (hintName != null) {
                CommonApplication.MAIN_SEARCH_HINTSTR = hintName;
            }
            GetVersionDetailAnalysis getVersionDetailAnalysis = new GetVersionDetailAnalysis(xml);
            VersionListModel versionDetailModel = getVersionDetailAnalysis.getVersionDetailModel();
            // The hint is attached only when a detail model was parsed; with no model the task
            // returns null, but the global hint may already have been updated.
            if (versionDetailModel != null) {
                versionDetailModel.setHintName(hintName);
            }
            return versionDetailModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(VersionListModel result) {
        super.onPostExecute(result);
        // A null result is still delivered here, so the caller is told about failures.
        if (getVersionDetailListener != null) {
            getVersionDetailListener.getVersionDetailResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetVersionDetailListener getGetVersionDetailListener() {
        return getVersionDetailListener;
    }

    public void setGetVersionDetailListener(GetVersionDetailListener getVersionDetailListener) {
        this.getVersionDetailListener = getVersionDetailListener;
    }

    public interface GetVersionDetailListener {
        /**
         * 获取到版本信息后向外传递的消息
         *
         * @param versionDetailModel
         */
        void getVersionDetailResult(VersionListModel versionDetailModel);
    }

}
