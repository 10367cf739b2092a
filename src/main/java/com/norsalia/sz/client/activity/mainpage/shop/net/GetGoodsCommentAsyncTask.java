/*
 * Fetches the comment count of one goods item. doInBackground downloads JSON from the URL built
 * from the goods key. onPostExecute turns that JSON into a GoodCommentNumModel through parserJson
 * and passes it to the listener, if one is set. A null reply produces no callback.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodCommentNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单个商品的评论数量
 */
public class GetGoodsCommentAsyncTask extends AsyncTask<Void, Void, String> {

	private GoodsCommentNumListener goodsCommentNumListener;
	public interface GoodsCommentNumListener{
		void queryGoodsCommentResult(GoodCommentNumModel goodCommentNumModel);
	}

	private  String goodsKey;

	public GetGoodsCommentAsyncTask(String goodsKey) {
		super();
		this.goodsKey = goodsKey;
	}
	@Override
	protected String doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(XFJYUtils.queryGoodCommentNumUrl(goodsKey));
		return resultJson;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result != null){
			GoodCommentNumModel goodCommentNumModel = parserJson(result);
			if(null != goodsCommentNumListener){
				goodsCommentNumListener.queryGoodsCommentResult(goodCommentNumModel);
			}
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Copies resultcode, resultdesc and commentnumber only when each key exists with a non-null
	 * value, and leaves the others unset. org.json's getString gives a numeric commentnumber such
	 * as 12 back as "12". Malformed JSON is printed, and the model is returned with whatever was
	 * set before the error, so the result is never null.
	 */
	public GoodCommentNumModel parserJson(String jsonStr) {
		GoodCommentNumModel goodCommentNumModel = new GoodCommentNumModel();
		JSONObject jObject;
		try {
			jObject = new JSONObject(jsonStr);
			if(!jObject.isNull("resultcode")){
				goodCommentNumModel.setResultcode(jObject.getString("resultcode"));
			}
			if(!jObject.isNull("resultdesc")){
				goodCommentNumModel.setResultdesc(jObject.getString("resultdesc"));
			}
			if(!jObject.isNull("commentnumber")){
				goodCommentNumModel.setCommentnumber(jObject.getString("commentnumber"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return goodCommentNumModel;
	}


	public GoodsCommentNumListener getGoodsCommentNumListener() {
		return goodsCommentNumListener;
	}
	public void setGoodsCommentNumListener(GoodsCommentNumListener goodsCommentNumListener) {
		this.goodsCommentNumListener = goodsCommentNumListener;
	}

}
