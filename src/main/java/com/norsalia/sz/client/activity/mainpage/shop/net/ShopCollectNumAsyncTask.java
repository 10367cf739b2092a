/*
 * Fetches the collect count of one shop as JSON and reports the parsed result code, description
 * and count to a listener. doInBackground performs the request for the shop key. onPostExecute
 * parses the body on the UI thread and calls the listener only when the response is non-null and a
 * listener is set.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCollectNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCollectNumAsyncTask extends AsyncTask<Void, Void, String> {

	private ShopCollectNumListener shopCollectNumListener;
	private String shopKey;

	public ShopCollectNumAsyncTask(String shopKey) {
		super();
		this.shopKey = shopKey;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(XFJYUtils.queryShopCollectNumUrl(shopKey));
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null response from the request produces no callback.
		if (result != null) {
			ShopCollectNumModel shopCollectNumModel = parserJson(result);
			if (shopCollectNumListener != null) {
				shopCollectNumListener.queryShopCollectNumResult(shopCollectNumModel);
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public ShopCollectNumModel parserJson(String jsonStr) {
		// Created before parsing, so a parse error still returns a model, possibly with none of
		// its fields set.
		ShopCollectNumModel shopCollectNumModel = new ShopCollectNumModel();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			// Each key is copied only when it is present and not JSON null, so the model never
			// receives a null from the JSON.
			if (!jObject.isNull("resultcode")) {
				shopCollectNumModel.setResultcode(jObject.getString("resultcode"));
			}
			if (!jObject.isNull("resultdesc")) {
				shopCollectNumModel.setResultdesc(jObject.getString("resultdesc"));
			}
			// The count is stored as the string the server sent, with no numeric parsing.
			if (!jObject.isNull("count")) {
				shopCollectNumModel.setCount(jObject.getString("count"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCollectNumModel;
	}

	public ShopCollectNumListener getShopCollectNumListener() {
		return shopCollectNumListener;
	}

	public void setShopCollectNumListener(ShopCollectNumListener shopCollectNumListener) {
		this.shopCollectNumListener = shopCollectNumListener;
	}

	public interface ShopCollectNumListener {
		void queryShopCollectNumResult(ShopCollectNumModel shopCollectNumModel);
	};

}
