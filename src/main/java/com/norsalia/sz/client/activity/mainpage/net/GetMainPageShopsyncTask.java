/*
 * Queries recommended shops for the main page over a range, using the device location when one is
 * known, and delivers the parsed list to a listener. The constructor stores fromNum and toNum.
 * getShopsRequest adds longitude and latitude from CommonApplication.baseLocation if present and
 * passes the bounds as strings. doInBackground sends the XML and parses the reply with
 * MainPageShopListAnalysis. onPostExecute calls the listener on every path, so
 * setQueryRecommendShopListener must run before the task completes, and the listener receives null
 * after a failed request.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.MainPageShopListAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.MainShopModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询主页推荐商家列表
 * 
 */
public class GetMainPageShopsyncTask extends
		AsyncTask<Void, Void, ArrayList<MainShopModel>> {

	/**
	 * Range bounds fixed at construction and sent as strings; for example, 0 and 20 become "0" and
	 * "20".
	 */
	private int fromNum;
	private int toNum;
	private QueryRecommendShopListener queryRecommendShopListener;

	public GetMainPageShopsyncTask(Context context, boolean isShow,
			int fromNum, int toNum) {
		this.fromNum = fromNum;
		this.toNum = toNum;
	}

	private String getShopsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.RECOMMEDN_SHOP);
		// Unlike the goods task, this body has no client type, so an unknown location leaves it
		// empty.
		HashMap<String, Object> params = new HashMap<String, Object>();

		if (CommonApplication.baseLocation != null) {
			params.put("longitude", CommonApplication.baseLocation.getLongitude());
			params.put("latitude", CommonApplication.baseLocation.getLatitude());
		}
		String requestStr = XmlUtils.createXML(headModel, params, true, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}

	@Override
	protected ArrayList<MainShopModel> doInBackground(Void... params) {
		// Null unless both the request and the parse succeed.
		ArrayList<MainShopModel> mainShopModels = null;
		try {
			String xml = CommonApplication
					.getInfo(getShopsRequest(), 2);
			MainPageShopListAnalysis mainPageShopListAnalysis = new MainPageShopListAnalysis(
					xml);
			mainShopModels = mainPageShopListAnalysis.getMainShopModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainShopModels;
	}

	@Override
	protected void onPostExecute(ArrayList<MainShopModel> ShopModels) {
		super.onPostExecute(ShopModels);
		// Gets the raw result, null included; the caller's listener must accept both outcomes.
		queryRecommendShopListener.recommendShopResult(ShopModels);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public QueryRecommendShopListener getQueryRecommendShopListener() {
		return queryRecommendShopListener;
	}

	public void setQueryRecommendShopListener(
			QueryRecommendShopListener queryRecommendShopListener) {
		this.queryRecommendShopListener = queryRecommendShopListener;
	}

	public interface QueryRecommendShopListener {
		/**
		 * 推荐商家返回结果
		 * 
		 * @param mainShopModels
		 */
		void recommendShopResult(ArrayList<MainShopModel> mainShopModels);

	}
}
