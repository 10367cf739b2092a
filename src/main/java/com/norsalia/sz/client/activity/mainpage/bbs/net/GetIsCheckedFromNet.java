/*
 * Asks the server for the current user's status in the "bbs" module and passes the JSON
 * "resultcode" field to a listener. The URL is built and the request sent on the worker thread,
 * and parsing happens on the UI thread.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * @ClassName: GetIsCheckedFromNet
 * @Description: 查询当前用户在bbs的状态
 */
public class GetIsCheckedFromNet extends AsyncTask<Void, Void, String> {

	private QueryIsCheckedListener queryIsCheckedListener;

	@Override
	protected String doInBackground(Void... arg0) {
		// The module name is fixed to "bbs" and the user key is read from global state when the
		// task runs, so the task has no constructor arguments.
		String result = CommonApplication.getJson(XFJYUtils.queryIsCheckedUrl("bbs",	CommonApplication.USER_KEY));
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The callback is skipped when the response is null or no listener is set.
		if(result!=null&&queryIsCheckedListener!=null){
			String resultCode =JsonUtils.getInstance().parserJson(result, "resultcode");
			queryIsCheckedListener.isCheckResult(resultCode);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public QueryIsCheckedListener getQueryIsCheckedListener() {
		return queryIsCheckedListener;
	}

	public void setQueryIsCheckedListener(QueryIsCheckedListener queryIsCheckedListener) {
		this.queryIsCheckedListener = queryIsCheckedListener;
	}

	public interface QueryIsCheckedListener{
		void isCheckResult(String resultCode);
	}
	
}
