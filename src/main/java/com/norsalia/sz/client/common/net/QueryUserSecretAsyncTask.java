/*
 * Fetches JSON in the background from the url built by XFJYUtils.queryUserSecretUrl and passes its
 * "secretKey" field to a listener on the main thread. Nothing is reported when the reply is null
 * or no listener is set.
 */
package com.norsalia.sz.client.common.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

public class QueryUserSecretAsyncTask extends AsyncTask<Void, Void, String>{
	private GetUserSecretListener getUserSecretListener;
	
	public QueryUserSecretAsyncTask() {
	}
	@Override
	protected String doInBackground(Void... params) {
		String url = XFJYUtils.queryUserSecretUrl();
		String result = CommonApplication.getJson(url);
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null && getUserSecretListener != null) {
			// The field is parsed here in onPostExecute, so JsonUtils runs on the main thread and
			// not in doInBackground.
			String secretKey = JsonUtils.getInstance().parserJson(result, "secretKey");
			getUserSecretListener.getSecretResult(secretKey);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	public GetUserSecretListener getGetUserSecretListener() {
		return getUserSecretListener;
	}
	public void setGetUserSecretListener(GetUserSecretListener getUserSecretListener) {
		this.getUserSecretListener = getUserSecretListener;
	}

	public interface GetUserSecretListener{
		void getSecretResult(String secretKey);
	}
}
