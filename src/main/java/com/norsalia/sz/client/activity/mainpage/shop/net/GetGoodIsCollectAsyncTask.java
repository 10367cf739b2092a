/*
 * Asks the server whether a goods item is already in a user's collection. doInBackground fetches
 * JSON from the URL built from the user key and object key. onPostExecute then hands only that
 * reply's resultcode field to the listener on the UI thread.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 判断该商品是否已经收藏
 */
public class GetGoodIsCollectAsyncTask extends AsyncTask<Void, Void, String> {

	private String userkey;
	private String objecttKey;
	/**
	 * The callback receives the raw resultcode string, not a parsed boolean.
	 */
	public interface GetIsCollectedListener{
		void  getIsCollectedResult(String result);
	}
	private  GetIsCollectedListener getIsCollectListener;

	public GetGoodIsCollectAsyncTask(String userkey, String objecttKey) {
		super();
		this.userkey = userkey;
		this.objecttKey = objecttKey;
	}
	@Override
	protected String doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(XFJYUtils.queryGoodIsCollectUrl(userkey, objecttKey));
		return resultJson;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null reply skips the callback entirely. The listener is only called if it was set
		// before the task finishes.
		if(result != null){
			String resultCode = JsonUtils.getInstance().parserJson(result, "resultcode");
			if(null != getIsCollectListener){
				getIsCollectListener.getIsCollectedResult(resultCode);
			}
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	public GetIsCollectedListener getGetIsCollectListener() {
		return getIsCollectListener;
	}
	public void setGetIsCollectListener(GetIsCollectedListener getIsCollectListener) {
		this.getIsCollectListener = getIsCollectListener;
	}

}
