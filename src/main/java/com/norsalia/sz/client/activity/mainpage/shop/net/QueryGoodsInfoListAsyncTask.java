/*
 * Requests one page of a shop's goods, filtered by name and category and sorted, and hands the
 * parsed list to a listener. The request is an XML document built from a header and a parameter
 * map. It is sent through CommonApplication.getInfo on the worker thread and parsed by
 * GoodsListAnalysis_New. A loading dialog is shown before the request and dismissed after the
 * result is handled.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsListAnalysis_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryGoodsInfoListAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsModel_New>> {

	private Dialog loadingDialog;
	private String shopkey, goodsName, goodsType;
	/**
	 * sort and sortStr go into the parameter map as integers; fromNum and toNum are passed to
	 * createXML as the page range.
	 */
	private int sort, sortStr, fromNum, toNum;
	private GetGoodsListByShopListener getGoodsListByShopListener;

	public QueryGoodsInfoListAsyncTask(Context context, String shopkey,
			String goodsName, String goodsType, int sort, int sortStr,
			int fromNum, int toNum) {
		super();
		loadingDialog = Common.LoadingDialog(context);
		this.shopkey = shopkey;
		this.goodsName = goodsName;
		this.goodsType = goodsType;
		this.sort = sort;
		this.sortStr = sortStr;
		this.fromNum = fromNum;
		this.toNum = toNum;
	}

	/**
	 * 获取商品列表请求
	 */
	private String getGoodsInfoListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.INTERFACE_QUERY_GOODS_INFO_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);// 店铺Key
		params.put("goodsname", goodsName);// 商品名称
		params.put("goodstype", goodsType);// 商品分类key
		params.put("sort", sort);// 排序字段
		params.put("sortstr", sortStr);
		// The last two arguments are the page bounds as strings; for example, fromNum 0 and toNum
		// 10 become "0" and "10".
		String xml = XmlUtils.createXML(headModel, params, false, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return xml;
	}

	@Override
	protected ArrayList<GoodsModel_New> doInBackground(Void... params) {
		ArrayList<GoodsModel_New> goodsModels = null;
		// Any exception from sending or parsing is caught here and leaves goodsModels null.
		try {

			String responseXml = CommonApplication.getInfo(getGoodsInfoListRequest(), 2);

			GoodsListAnalysis_New getGoodsListByShopAnalysis = new GoodsListAnalysis_New(responseXml);
			goodsModels = getGoodsListByShopAnalysis.getGoodsModels();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return goodsModels;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsModel_New> result) {
		super.onPostExecute(result);
		// A null result produces no callback at all, so the listener hears only of successful
		// loads, and an unset listener is skipped.
		if (result != null) {
			if (getGoodsListByShopListener != null) {
				getGoodsListByShopListener.getGoodsListResult(result);
			}
		}
		// Dismissed whether or not a result was delivered.
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public GetGoodsListByShopListener getGetGoodsListByShopListener() {
		return getGoodsListByShopListener;
	}

	public void setGetGoodsListByShopListener(
			GetGoodsListByShopListener getGoodsListByShopListener) {
		this.getGoodsListByShopListener = getGoodsListByShopListener;
	}

	public interface GetGoodsListByShopListener {
		void getGoodsListResult(ArrayList<GoodsModel_New> typeModels);
	}

}
