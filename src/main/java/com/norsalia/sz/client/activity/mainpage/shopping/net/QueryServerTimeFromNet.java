/*
 * Fetches the server's current time from a JSON endpoint and hands the timeNow value, as a string,
 * to a listener. The type given at construction is passed to XFJYUtils.queryServerTime to form the
 * request. No dialog is shown.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 获取服务器当前时间
 */
public class QueryServerTimeFromNet extends AsyncTask<Void, Void, String> {
	/**
	 * 监听
	 */
	private GetServerTimeListener getServerTimeListener;
	private String type;
	public QueryServerTimeFromNet(String type) {
		super();
		this.type = type;
	}
	@Override
	protected String doInBackground(Void... params) {
		// Unlike the XML tasks, this one catches nothing. The raw JSON is reduced to its timeNow
		// field before returning.
		String resultJson = CommonApplication.getJson(XFJYUtils.queryServerTime(type));
		resultJson = JsonUtils.getInstance().parserJson(resultJson, "timeNow");
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		// The result is passed on without a null check, so the listener receives null whenever the
		// lookup returned null.
		if (getServerTimeListener != null) {
			getServerTimeListener.getgetServerTimeResult(result);
		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	public GetServerTimeListener getGetServerTimeListener() {
		return getServerTimeListener;
	}
	public void setGetServerTimeListener(
			GetServerTimeListener getServerTimeListener) {
		this.getServerTimeListener = getServerTimeListener;
	}
	public interface GetServerTimeListener {	
		void getgetServerTimeResult(String serverTime);
	}
}
