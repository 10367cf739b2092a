/*
 * Loads the goods categories of one shop. The shop key arrives as the first execute argument, and
 * doInBackground builds the request XML from it. The request goes through
 * CommonApplication.getInfo and the reply is parsed with GetTypeAnalysis. onPostExecute passes a
 * non-null list to the listener when one is set. No dialog is shown.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetTypeAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商铺中的商品分类
 * 
 */
public class GetShopTypesByShopKey extends AsyncTask<String, Void, ArrayList<GoodsTypeModel>> {

	private GetTypeByShopKeyListener getTypeByShopKeyListener;// 接口对象

	/**
	 * 查询门店下商品分类请求
	 * 
	 * @param shopKey 店铺key
	 */
	private String getShopTypeRequest(String shopKey) {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_QUERY_SHOP_GOODS_TYPE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopKey);
		String xml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return xml;
	}

	@Override
	protected ArrayList<GoodsTypeModel> doInBackground(String... params) {
		ArrayList<GoodsTypeModel> typeModels = null;
		try {
			// params[0] is the shop key, so execute must be called with at least one String.
			String xml = CommonApplication.getInfo(getShopTypeRequest(params[0]), 2);
			GetTypeAnalysis getTypeAnalysis = new GetTypeAnalysis(xml);
			typeModels = getTypeAnalysis.getTypeModels();
		} catch (IOException e) {
			// An IOException leaves typeModels null, so no callback is made.
			e.printStackTrace();
		}
		return typeModels;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsTypeModel> result) {
		// The callback needs both a non-null list and a set listener; an empty list is still
		// delivered.
		super.onPostExecute(result);

		// 判断result是否为null
		if (result != null && getTypeByShopKeyListener != null) {
			// 执行接口
			getTypeByShopKeyListener.getTypeResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GetTypeByShopKeyListener getGetTypeByShopKeyListener() {
		return getTypeByShopKeyListener;
	}

	public void setGetTypeByShopKeyListener(GetTypeByShopKeyListener getTypeByShopKeyListener) {
		this.getTypeByShopKeyListener = getTypeByShopKeyListener;
	}

	public interface GetTypeByShopKeyListener {
		public void getTypeResult(ArrayList<GoodsTypeModel> goodsTypeModels);
	}
}
