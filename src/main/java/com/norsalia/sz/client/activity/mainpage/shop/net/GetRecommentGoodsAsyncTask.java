/*
 * Fetches a shop's recommended collection goods. It builds an XML request from the shop key and
 * the isshow value, sends it in the background and parses the reply into GoodsModel_New items. The
 * listener, if set, is called on the UI thread only with a non-null list. A failed request or
 * parse delivers nothing.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsListAnalysis_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取推荐精选收藏
 */
public class GetRecommentGoodsAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsModel_New>> {

	private GetRecommentListener getRecommentListener;

	private String shopkey;

	private String isshow;

	public GetRecommentGoodsAsyncTask(Context context, String shopkey, String isshow) {
		super();
		this.shopkey = shopkey;
		this.isshow = isshow;
	}

	/**
	 * 获取推荐精选收藏 请求的报文
	 */
	private String getGoodsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_SHOP_RECOMMENT_COLLECTION);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		params.put("isshow", isshow);
		String xml = XmlUtils.createXML(headModel, params, false, true, "0", "3");

		return xml;
	}

	@Override
	protected ArrayList<GoodsModel_New> doInBackground(Void... params) {
		ArrayList<GoodsModel_New> goodsModels = null;
		try {
			String topNewsXml = CommonApplication.getInfo(getGoodsRequest(), 2);
			GoodsListAnalysis_New goodsListAnalysis = new GoodsListAnalysis_New(topNewsXml);
			goodsModels = goodsListAnalysis.getGoodsModels();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsModels;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsModel_New> result) {
		super.onPostExecute(result);

		// An empty but non-null list is still delivered; only null is suppressed.
		if (result != null && getRecommentListener != null)
			getRecommentListener.getGoodsResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GetRecommentListener getGetRecommentListener() {
		return getRecommentListener;
	}

	public void setGetRecommentListener(GetRecommentListener getRecommentListener) {
		this.getRecommentListener = getRecommentListener;
	}

	public interface GetRecommentListener {
		void getGoodsResult(ArrayList<GoodsModel_New> result);
	}
}
