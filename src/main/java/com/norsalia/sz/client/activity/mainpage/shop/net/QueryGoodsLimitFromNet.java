/*
 * Fetches the purchase limit for one goods key as JSON and passes the parsed count, date and
 * result fields to a listener. No dialog is involved: doInBackground only performs the request,
 * and onPostExecute parses the body and calls back on the UI thread.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsLimitModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryGoodsLimitFromNet extends AsyncTask<Void, Void, String> {
	private QueryGoodsLimitLisntener queryGoodsLimitLisntener;
	private String goodsKey;

	public QueryGoodsLimitFromNet(String goodsKey) {
		super();
		this.goodsKey = goodsKey;
	}
	@Override
	protected String doInBackground(Void... params) {
		/* 返回的值 */
		String resultJson = CommonApplication.getJson(XFJYUtils.QueryGoodsLimitUrl(goodsKey));
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null response produces no callback; for any other response the listener must already
		// be set.
		if (result != null) {
			GoodsLimitModel goodsLimitModel = parseJson(result);
			if(goodsLimitModel != null){
				queryGoodsLimitLisntener.GetGoodsLimitResult(goodsLimitModel);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	private GoodsLimitModel parseJson(String result){
		// The model is created before parsing, so a malformed body still returns a model holding
		// only the fields read before the exception.
		GoodsLimitModel goodsLimitModel = new GoodsLimitModel();
		try {
			JSONObject jObject = new JSONObject(result);
			// isNull is true both for a missing key and for an explicit JSON null, so in either
			// case the field is simply not set.
			if(!jObject.isNull("limitCount")){
				goodsLimitModel.setLimitCount(jObject.getString("limitCount"));
			}
			
			if(!jObject.isNull("limitDate")){
				goodsLimitModel.setLimitDate(jObject.getString("limitDate"));
			}
			
			if(!jObject.isNull("resultcode")){
				goodsLimitModel.setResultcode(jObject.getString("resultcode"));
			}
			if(!jObject.isNull("resultdesc")){
				goodsLimitModel.setResultdesc(jObject.getString("resultdesc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return goodsLimitModel;
	}
	
	public QueryGoodsLimitLisntener getQueryGoodsLimitLisntener() {
		return queryGoodsLimitLisntener;
	}

	public void setQueryGoodsLimitLisntener(QueryGoodsLimitLisntener queryGoodsLimitLisntener) {
		this.queryGoodsLimitLisntener = queryGoodsLimitLisntener;
	}

	
	public interface QueryGoodsLimitLisntener {
		void GetGoodsLimitResult(GoodsLimitModel goodsLimitModel);
	}

}
