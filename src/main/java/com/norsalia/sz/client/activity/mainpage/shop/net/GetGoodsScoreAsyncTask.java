/*
 * Fetches a goods item's score as JSON in the background and hands the parsed model to a listener
 * on the UI thread. The caller sets the listener before execute. doInBackground builds the URL
 * from the goods key. onPostExecute runs parserJson on any non-null response and then notifies the
 * listener if one is set.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsScoreModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品评分
 */
public class GetGoodsScoreAsyncTask extends AsyncTask<Void, Void, String> {
	
	private GoodsScoreListener goodsScoreListener;
	
	private String goodsKey;
	
	public GetGoodsScoreAsyncTask(String goodsKey) {
		this.goodsKey = goodsKey;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		// The goods key given to the constructor is the only input to the request URL.
		String resultJson = CommonApplication.getJson(XFJYUtils.queryGoodScoreUrl(goodsKey));
		
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// A null response produces no callback at all, so a listener cannot count on being called.
		if (null != result) {
			GoodsScoreModel goodsScoreModel = parserJson(result);
			
			if(goodsScoreListener != null)
				goodsScoreListener.queryGoodsScoreResult(goodsScoreModel);
		}
	}
	
	/**
	 * Copies resultcode, resultdesc and count as strings into a new model, skipping keys that are
	 * absent or JSON null. On malformed JSON the exception is printed and the model is returned
	 * holding only the fields set before the failure. The result is never null.
	 */
	public GoodsScoreModel parserJson(String jsonStr) {
		GoodsScoreModel goodsScoreModel = new GoodsScoreModel();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			
			if (!jObject.isNull("resultcode")) {
				goodsScoreModel.setResultcode(jObject.getString("resultcode"));
			}
			
			if (!jObject.isNull("resultdesc")) {
				goodsScoreModel.setResultdesc(jObject.getString("resultdesc"));
			}
			
			if (!jObject.isNull("count")) {
				goodsScoreModel.setCount(jObject.getString("count"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return goodsScoreModel;
	}
	
	public GoodsScoreListener getGoodsScoreListener() {
		return goodsScoreListener;
	}

	public void setGoodsScoreListener(GoodsScoreListener goodsScoreListener) {
		this.goodsScoreListener = goodsScoreListener;
	}

	public interface GoodsScoreListener {
		void queryGoodsScoreResult(GoodsScoreModel goodsScoreModel);
	}
}
