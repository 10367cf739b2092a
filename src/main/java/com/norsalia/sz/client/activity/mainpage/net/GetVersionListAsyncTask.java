/*
 * Fetches one page of versions of a given type on a background thread. getVersionListRequest
 * builds an XML request with the versionType parameter and passes fromNum and toNum to
 * XmlUtils.createXML as the paging range. doInBackground sends it through
 * CommonApplication.getInfo and parses the reply with GetVersionListAnalysis. onPostExecute
 * delivers the list on the UI thread only when the list is non-null and a listener is set.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetVersionListAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.VersionListModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetVersionListAsyncTask extends AsyncTask<Void, Void, ArrayList<VersionListModel>> {

    private String versionType;

    /**
     * The paging bounds are kept as strings and passed to createXML unchanged; fromNum and toNum
     * are fixed for the life of the task.
     */
    private String fromNum;

    private String toNum;

    private GetVersionListLisntener getVersionListLisntener;

    public GetVersionListAsyncTask(Context context, String versionType, String fromNum, String toNum) {
        this.versionType = versionType;
        this.fromNum = fromNum;
        this.toNum = toNum;
    }

    /**
     * 获取版本集合的XML数据
     *
     * @return
     */
    private String getVersionListRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_VERSION_MODULAY,
                XFJYUtils.INTERFACE_QUERY_VERSION);
        Map<String, Object> params = new HashMap<String, Object>();
        // The key is spelled versionType here, while the detail request uses versiontype.
        params.put("versionType", versionType);
        String requestXml = XmlUtils.createXML(
                headModel, params, false, true, fromNum, toNum);
        return requestXml;
    }

    @Override
    protected ArrayList<VersionListModel> doInBackground(Void... params) {
        try {
            String xml = CommonApplication.getInfo(getVersionListRequest(), 2);

            GetVersionListAnalysis getVersionListAnalysis = new GetVersionListAnalysis(xml);
            ArrayList<VersionListModel> versionModels = getVersionListAnalysis.getVersionModels();

            return versionModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<VersionListModel> result) {
        super.onPostExecute(result);
        // A null list is dropped silently. On failure the caller gets no callback at all, so it
        // cannot rely on one to end a loading state.
        if (result != null && getVersionListLisntener != null) {
            getVersionListLisntener.getVersionResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetVersionListLisntener getGetVersionListLisntener() {
        return getVersionListLisntener;
    }

    public void setGetVersionListLisntener(GetVersionListLisntener getVersionListLisntener) {
        this.getVersionListLisntener = getVersionListLisntener;
    }

    public interface GetVersionListLisntener {
        /**
         * 抓取到数据向外部传递的消息
         *
         * @param versionModels
         */
        void getVersionResult(ArrayList<VersionListModel> versionModels);
    }
}
