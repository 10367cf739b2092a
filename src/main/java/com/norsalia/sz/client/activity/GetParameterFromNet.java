/*
 * Fetches server parameters in the background and stores them in the static fields SERVER_NAME and
 * SERVER_PASS of CommonApplication. doInBackground fetches a JSON string from the parameter URL.
 * onPostExecute parses that string, or clears both fields when it is null, and then calls the
 * listener every time. Because of that, setGetParameterListener must be called before the task
 * executes.
 */
package com.norsalia.sz.client.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从网络上获取服务器参数（用户名和密码）
 *
 */
public class GetParameterFromNet extends AsyncTask<Void, Void, String> {
    private GetParameterListener getParameterListener;

    public GetParameterFromNet(Context context) {
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the UI thread; a null result is handled in onPostExecute by clearing both
        // fields.
        String jsonResult = CommonApplication.getJson(XFJYUtils.queryParameterUrl());
        return jsonResult;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != result) {
            parserJson(result);
        } else {
            CommonApplication.SERVER_NAME = null;
            CommonApplication.SERVER_PASS = null;
        }
        getParameterListener.getParameterResult();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void parserJson(String jsonStr) {
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            // Each key is applied only when it is present and not null, so a missing key keeps the
            // earlier value; malformed JSON leaves both fields unchanged.
            if (!jObject.isNull("paramterUser")) {
                CommonApplication.SERVER_NAME = jObject.getString("paramterUser");
            }

            if (!jObject.isNull("paramterPas")) {
                CommonApplication.SERVER_PASS = jObject.getString("paramterPas");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GetParameterListener getGetParameterListener() {
        return getParameterListener;
    }

    public void setGetParameterListener(GetParameterListener getParameterListener) {
        this.getParameterListener = getParameterListener;
    }

    public interface GetParameterListener {
        void getParameterResult();
    }
}
