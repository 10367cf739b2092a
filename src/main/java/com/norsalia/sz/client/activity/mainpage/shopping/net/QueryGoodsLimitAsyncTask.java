/*
 * Checks purchase limits for a list of goods and returns the parsed limit results to a listener.
 * The goods list is fixed at construction. The request XML is built from it, and the reply is
 * parsed, both in the background step. No dialog is shown. A listener that has been set is called
 * in every case: it gets null when the network call threw an IOException, so callers must handle a
 * null list.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.CheckLimitAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.LimitResultModel;
import com.norsalia.sz.client.activity.mainpage.user.model.GoodsInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询购物车内所有商品的限购信息
 * 
 * 
 */
public class QueryGoodsLimitAsyncTask extends
		AsyncTask<Void, Void, List<LimitResultModel>> {
	/** 购物车限购信息数据listener */
	private CheckLimitListener checkLimitListener;

	/** 要查询限购的商品信息 */
	private ArrayList<GoodsInfoModel> goodsInfoModels;

	public QueryGoodsLimitAsyncTask(ArrayList<GoodsInfoModel> goodsInfoModels) {

		this.goodsInfoModels = goodsInfoModels;
	}

	/**
	 * 查询购物车内所有商品的限购信息
	 * 
	 * @return
	 */
	private String getLimitRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.QUERY_GOODS_LIMIT);
		// Building the body is delegated wholly to XmlUtils, which receives the goods list
		// together with the header for the goods module and limit query.
		return XmlUtils.createQueryGoodsLimitXml(headModel, goodsInfoModels);
	}

	@Override
	protected List<LimitResultModel> doInBackground(Void... params) {

		ArrayList<LimitResultModel> alModel = null;

		try {
			// An IOException skips the parsing, leaving alModel null.
			String xml = CommonApplication.getInfo(getLimitRequest(), 2);
			CheckLimitAnalysis checkLimitAnalysis = new CheckLimitAnalysis(xml);
			alModel = checkLimitAnalysis.GetApplyReturnModels();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return alModel;
	}

	@Override
	protected void onPostExecute(List<LimitResultModel> result) {
		super.onPostExecute(result);
		// Together the two branches forward result as it is, a list on success or null on failure.
		// Neither branch runs when no listener is set.
		if (result != null && checkLimitListener != null) {

			checkLimitListener.checkLimitResult(result);

		} else if (checkLimitListener != null) {
			checkLimitListener.checkLimitResult(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public CheckLimitListener getCheckLimitListener() {
		return checkLimitListener;
	}

	public void setCheckLimitListener(CheckLimitListener checkLimitListener) {
		this.checkLimitListener = checkLimitListener;
	}

	public interface CheckLimitListener {
		void checkLimitResult(List<LimitResultModel> limitResultModels);
	}
}
