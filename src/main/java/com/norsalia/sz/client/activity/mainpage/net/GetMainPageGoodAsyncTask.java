/*
 * Requests a range of main page goods, optionally near the device location, and passes the parsed
 * list to a listener. The constructor stores the range bounds. getGoodsRequest turns them into
 * strings and builds a body with client type 0, plus longitude and latitude when
 * CommonApplication.baseLocation is known. doInBackground sends that XML and parses the reply with
 * GoodsListAnalysis_New. The listener is called even when the result is null, so it must handle a
 * failed load.
 */
package com.norsalia.sz.client.activity.mainpage.net;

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

/**
 * 获取主页商品信息
 * 
 */
public class GetMainPageGoodAsyncTask extends
		AsyncTask<Void, Void, ArrayList<GoodsModel_New>> {

	/**
	 * Range bounds for the request, fixed at construction; for example, 1 and 10 are sent as the
	 * strings "1" and "10".
	 */
	private int fromNum;
	private int toNum;
	private GoodsListener goodsListener;

	public GetMainPageGoodAsyncTask(Context context, boolean isShow,
			int fromNum, int toNum) {
		this.fromNum = fromNum;
		this.toNum = toNum;
	}

	private String getGoodsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.INTERFACE_MAIN_PAGE_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("clienttype", 0);
		// Location is optional; without it the body carries only the client type.
		if (CommonApplication.baseLocation != null) {
			params.put("longitude", CommonApplication.baseLocation.getLongitude());
			params.put("latitude", CommonApplication.baseLocation.getLatitude());
		}
		String requestStr = XmlUtils.createXML(headModel, params, true, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}

	@Override
	protected ArrayList<GoodsModel_New> doInBackground(Void... params) {
		ArrayList<GoodsModel_New> goodsModels = null;
		try {
			String xml = CommonApplication
					.getInfo(getGoodsRequest(), 2);
			GoodsListAnalysis_New goodsListAnalysis_New = new GoodsListAnalysis_New(
					xml);
			goodsModels = goodsListAnalysis_New.getGoodsModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsModels;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsModel_New> result) {
		super.onPostExecute(result);

		// A null result is passed through unchanged, unlike in the picture and activity tasks.
		if (goodsListener != null) {
			goodsListener.GetGoodsResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void setGoodsListener(GoodsListener goodsListener) {
		this.goodsListener = goodsListener;
	}

	public interface GoodsListener {
		void GetGoodsResult(ArrayList<GoodsModel_New> goodsModels);
	}
}
