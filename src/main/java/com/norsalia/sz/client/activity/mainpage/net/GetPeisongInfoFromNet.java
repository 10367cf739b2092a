/*
 * Fetches the server parameter stored under the key delivery_info and passes its value to a
 * listener. doInBackground builds a base/getParameterValue XML request, sends it through
 * CommonApplication.getInfo and reads the reply with GetVersionAnalysis.getVersionName.
 * onPostExecute forwards that string.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.analysis.GetVersionAnalysis;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

public class GetPeisongInfoFromNet extends AsyncTask<Void, Void, String> {

    private GetPeisongListener getPeisongListener;

    /**
     * 获取配送信息
     */
    public GetPeisongInfoFromNet(Context context) {
    }

    /**
     * 返回 获取请求数据
     */

    private String getVersionRequest(String paramsName) {

        HeadModel headModel = new HeadModel("base",
                "getParameterValue");

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("parameterkey", paramsName);

        // The first boolean flag is false here, while the other XML tasks in this package pass
        // true.
        String version = XmlUtils.createXML(headModel, map, false, true,
                null, null);

        return version;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {

            String requestXml = getVersionRequest("delivery_info");
            String requestXmlResult = CommonApplication.getInfo(
                    requestXml, 2);

            // A null reply skips parsing; both that case and any exception fall through to return
            // null.
            if (requestXmlResult != null) {

                GetVersionAnalysis getPeisongAnalysis = new GetVersionAnalysis(
                        requestXmlResult);
                // getVersionName is reused to read the parameter value out of the reply.
                return getPeisongAnalysis.getVersionName();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Unlike the list tasks, a null result is still delivered, so the listener must handle
        // null to learn that the lookup gave nothing.
        if (getPeisongListener != null) {
            getPeisongListener.getPeisongResult(result);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    public interface GetPeisongListener {
        void getPeisongResult(String result);
    }

    public GetPeisongListener getGetPeisongListener() {
        return getPeisongListener;
    }

    public void setGetPeisongListener(GetPeisongListener getPeisongListener) {
        this.getPeisongListener = getPeisongListener;
    }
}
