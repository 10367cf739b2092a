/*
 * Loads one page of goods for a given shop and goods type. execute takes the shop key and type key
 * as its two string arguments. doInBackground builds and posts an XML request and parses the reply
 * with GoodsListAnalysis_New. onPostExecute returns the list together with the grid view given at
 * construction. The Context argument is not stored.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.view.DefineGridView;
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
 * 获取某店铺某类型的所有商品集合
 */
public class GetGoodsListByShopType extends
		AsyncTask<String, Void, ArrayList<GoodsModel_New>> {

	public interface GetGoodsListListener {
		void getGoodsResult(ArrayList<GoodsModel_New> goodsModels, DefineGridView gridView);
	}

	private GetGoodsListListener getGoodsListListener;
	private String fromNum;
	private String toNum;
	/**
	 * The grid view is handed back unchanged with the result, so the listener can fill the grid
	 * this page was requested for.
	 */
	private DefineGridView gridView;

	public GetGoodsListByShopType(Context context, DefineGridView gridView, String fromNum, String toNum) {
		this.gridView = gridView;
		this.fromNum = fromNum;
		this.toNum = toNum;
	}

	/**
	 * fromNum and toNum become the paging range of the request, alongside the shopkey and
	 * goodstype parameters.
	 */
	private String getGoodsListRequest(String shopKey, String typeKye) {

		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.INTERFACE_QUERY_GOODS_COLLECTION);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopKey);
		params.put("goodstype", typeKye);
		String requestXml = XmlUtils.createXML(headModel, params, false, true,
				fromNum, toNum);
		return requestXml;
	}

	@Override
	protected ArrayList<GoodsModel_New> doInBackground(String... params) {
		ArrayList<GoodsModel_New> goodsModels = null;
		try {
			// params[0] is the shop key and params[1] the goods type. Calling execute with fewer
			// than two strings throws inside the try, which yields a null list and no callback.
			String xml = CommonApplication.getInfo(getGoodsListRequest(params[0], params[1]), 2);
			GoodsListAnalysis_New getAnalysis_New = new GoodsListAnalysis_New(xml);
			goodsModels = getAnalysis_New.getGoodsModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsModels;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsModel_New> result) {
		super.onPostExecute(result);
		if (null != result && getGoodsListListener != null) {
			getGoodsListListener.getGoodsResult(result, gridView);
		}
	}

	public GetGoodsListListener getGetGoodsListListener() {
		return getGoodsListListener;
	}

	public void setGetGoodsListListener(
			GetGoodsListListener getGoodsListListener) {
		this.getGoodsListListener = getGoodsListListener;
	}

}
