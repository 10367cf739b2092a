/*
 * Marks unread messages as read for the given macCode and visitType by calling a JSON URL from
 * XFJYUtils.UpdateNotReadNewsUrl, then reports the reply's resultcode to a listener. Both values
 * are fixed at construction. The network call runs in doInBackground, and the code is extracted
 * with JsonUtils in onPostExecute.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * @todo 将未读消息状态更新为已读
 * 
 */
public class UpdateNotReadNewsFromNet extends AsyncTask<Void, Void, String> {
    private UpdateNewsNumListener updateNewsNumListener;
    /**
     * Passed unchanged, together with visitType, to the URL builder.
     */
    private String macCode;
    private String visitType;

    public UpdateNotReadNewsFromNet(String macCode, String visitType) {
        this.macCode = macCode;
        this.visitType = visitType;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String resultJson = CommonApplication.getJson(XFJYUtils.UpdateNotReadNewsUrl(macCode, visitType));
        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null reply means no callback. Any other reply calls the listener directly, so a
        // listener must be set before execute.
        if (result != null) {
            String resultCode = JsonUtils.getInstance().parserJson(result, "resultcode");
            updateNewsNumListener.updateNewsNumResult(resultCode);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public UpdateNewsNumListener getUpdateNewsNumListener() {
        return updateNewsNumListener;
    }

    public void setUpdateNewsNumListener(UpdateNewsNumListener updateNewsNumListener) {
        this.updateNewsNumListener = updateNewsNumListener;
    }

    /* 接口回掉 */
    public interface UpdateNewsNumListener {
        public void updateNewsNumResult(String resultCode);
    }
}
