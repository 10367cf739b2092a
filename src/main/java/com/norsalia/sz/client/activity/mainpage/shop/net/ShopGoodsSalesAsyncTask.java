/*
 * Fetches the sales figure for one goods key as JSON and reports it to a listener. Once
 * onPostExecute runs, the listener is called on every path: with the parsed model, or with null
 * when the response is null or handling it throws.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodSalesModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsSalesAsyncTask extends AsyncTask<Void, Void, String> {

	private GoodsSalesListener goodsSalesListener;
	private String goodsKey;

	public ShopGoodsSalesAsyncTask(String goodsKey) {
		super();
		this.goodsKey = goodsKey;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(XFJYUtils.queryGoodSalesUrl(goodsKey));
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener must be set before execute, since every branch calls it.
		if (result != null) {
			// parserJson catches JSONException itself, so this catch sees only other exceptions,
			// including any thrown by the listener, and then reports null.
			try {
				GoodSalesModel goodSalesModel = parserJson(result);
				goodsSalesListener.queryGoodsSalesResult(goodSalesModel);
			} catch (Exception e) {
				e.printStackTrace();
				goodsSalesListener.queryGoodsSalesResult(null);
			}
		} else {
			goodsSalesListener.queryGoodsSalesResult(null);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GoodSalesModel parserJson(String jsonStr) {
		// Created before parsing, so even a malformed body gives the listener a non-null model.
		GoodSalesModel goodSalesModel = new GoodSalesModel();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			if (!jObject.isNull("resultcode")) {
				goodSalesModel.setResultcode(jObject.getString("resultcode"));
			}
			if (!jObject.isNull("resultdesc")) {
				goodSalesModel.setResultdesc(jObject.getString("resultdesc"));
			}
			// sales stays unset when the key is missing or JSON null, and it is kept as a string.
			if (!jObject.isNull("sales")) {
				goodSalesModel.setSales(jObject.getString("sales"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodSalesModel;
	}

	public GoodsSalesListener getGoodsSalesListener() {
		return goodsSalesListener;
	}

	public void setGoodsSalesListener(GoodsSalesListener goodsSalesListener) {
		this.goodsSalesListener = goodsSalesListener;
	}

	/**
	 *
	 * @Description:商品销量
	 *
	 */
	public interface GoodsSalesListener {
		void queryGoodsSalesResult(GoodSalesModel goodSalesModel);
	};

}
