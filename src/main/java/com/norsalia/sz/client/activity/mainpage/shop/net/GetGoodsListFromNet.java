/*
 * Posts a caller-built request body and parses the XML reply into a goods list with
 * GoodsListAnalysis_New, delivering a non-null list to the listener on the UI thread. Unlike
 * GetGoodsListByShopType, it builds no request itself and shows no dialog. The Context argument is
 * ignored.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsListAnalysis_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;

import java.util.ArrayList;

public class GetGoodsListFromNet extends
		AsyncTask<String, Void, ArrayList<GoodsModel_New>> {
	
	public interface GetGoodsListListener{
		void getGoodsListResult(ArrayList<GoodsModel_New> goodsModels);
	}
	private GetGoodsListListener getGoodsListListener;
	
	public GetGoodsListFromNet(Context context) {
	}
	
	
	@Override
	protected ArrayList<GoodsModel_New> doInBackground(String... params) {
		ArrayList<GoodsModel_New> goodsModels = null;
		try {
			// params[0] must already be the complete request XML, since it goes to getInfo
			// unchanged. Any failure leaves the result null, so no callback fires.
			String xml = CommonApplication.getInfo(params[0], 2);
			GoodsListAnalysis_New goodsListAnalysis = new GoodsListAnalysis_New(xml);
			goodsModels = goodsListAnalysis.getGoodsModels();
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
		if(result != null){
			getGoodsListListener.getGoodsListResult(result);
		}
	}


	public GetGoodsListListener getGetGoodsListListener() {
		return getGoodsListListener;
	}


	public void setGetGoodsListListener(GetGoodsListListener getGoodsListListener) {
		this.getGoodsListListener = getGoodsListListener;
	}


}
