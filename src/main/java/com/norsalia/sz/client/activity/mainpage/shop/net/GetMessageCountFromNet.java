/*
 * Fetches the message count of a goods item. doInBackground requests JSON by goods key and
 * extracts its "count" field through JsonUtils. onPostExecute passes that string to the listener
 * if one is set, with no check on its value.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

public class GetMessageCountFromNet extends AsyncTask<Void, Void, String> {

	private String goodskey;
	
	private GetMessageNumListener getMessageNumListener;

	public GetMessageCountFromNet(String goodskey) {
		this.goodskey = goodskey;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String resultJson = CommonApplication.getJson(XFJYUtils.queryMessageCountUrl(goodskey));
		// Extraction runs on the background thread, so only the count string, not the full JSON,
		// reaches the UI thread.
		return JsonUtils.getInstance().parserJson(resultJson, "count");
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (getMessageNumListener != null) {
			getMessageNumListener.getMessageNumResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GetMessageNumListener getGetMessageNumListener() {
		return getMessageNumListener;
	}

	public void setGetMessageNumListener(GetMessageNumListener getMessageNumListener) {
		this.getMessageNumListener = getMessageNumListener;
	}

	public interface GetMessageNumListener {
		public void getMessageNumResult(String num);
	}
}
