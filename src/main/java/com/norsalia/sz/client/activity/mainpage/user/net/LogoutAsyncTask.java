/*
 * Logs the current user out by calling a JSON URL built from the static USER_KEY and SECRER_KEY,
 * showing a loading dialog while the call runs. onPostExecute extracts "resultcode" from the reply
 * with JsonUtils, reports it to the listener and then dismisses the dialog. The listener is called
 * without a check, so it must be set before execute.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * @todo 用户退出登录
 *
 */
public class LogoutAsyncTask extends AsyncTask<Void, Void, String> {
    Context context;
    Dialog loadingDialog;

    public LogoutAsyncTask(Context context) {
        this.context = context;
        loadingDialog = Common.LoadingDialog(context);
    }

    private LogoutListener logoutListener;

    @Override
    protected String doInBackground(Void... params) {
        // Both keys are read when the background work starts, so they must still hold the
        // logged-in values at that moment.
        String resultJson = CommonApplication.getJson(XFJYUtils.userLogoutUrl(CommonApplication.USER_KEY,
                CommonApplication.SECRER_KEY));
        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The code is passed on as extracted; deciding what it means is left to the listener.
        String resultCode = JsonUtils.getInstance().parserJson(result, "resultcode");
        logoutListener.logoutResult(resultCode);
        loadingDialog.dismiss();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /* 接口回掉 */
    public interface LogoutListener {
        public void logoutResult(String resultCode);
    }
}
