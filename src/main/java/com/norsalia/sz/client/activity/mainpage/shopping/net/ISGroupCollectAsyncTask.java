/*
 * Asks the server whether a user has collected a group-buy item and reports the resultcode field
 * of the reply. doInBackground fetches the URL built by XFJYUtils.QueryISGroupCollectedUrl through
 * CommonApplication.getJson. onPostExecute extracts resultcode with JsonUtils and passes it to the
 * listener if one is set. No dialog is used.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 类描述：查询团购收藏情况
 */
public class ISGroupCollectAsyncTask extends AsyncTask<Void, Void, String> {
	
	private String userKey;
	private String groupKey;
	
	public ISGroupCollectAsyncTask(String userKey,String groupKey) {
		this.userKey = userKey;
		this.groupKey=groupKey;

	}

	
	@Override
	protected void onPostExecute(String json) {
		super.onPostExecute(json);
		// A null reply or a missing listener ends silently, so in those cases the caller gets no
		// callback. The resultcode is passed on as a raw string without comparison.
		if (json != null) {
			String collected = JsonUtils.getInstance().parserJson(json, "resultcode");
			if (getIsGroupCollectListener != null) {
				getIsGroupCollectListener.getIsGroupCollectResult(collected);
			}
		}
		
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Runs on the worker thread, using the two keys exactly as they were given to the
		// constructor.
		String collectJson = CommonApplication.getJson(XFJYUtils.QueryISGroupCollectedUrl(userKey,groupKey));
		return collectJson;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	private GetIsGroupCollectListener getIsGroupCollectListener;
	
	public GetIsGroupCollectListener getGetIsGroupCollectListener() {
		return getIsGroupCollectListener;
	}

	public void setGetIsGroupCollectListener(
			GetIsGroupCollectListener getIsCollectListener) {
		this.getIsGroupCollectListener = getIsCollectListener;
	}

	public interface GetIsGroupCollectListener {
		/**
		 * 团购收藏查询回调
		 * @param resultcode  接口返回的resultcode
		 */
		public void getIsGroupCollectResult(String resultcode);
	}


}
