/*
 * Fetches the sale specifications for a goods type. execute takes the typekey and a flag, the
 * request is built and sent in the background, and the reply is parsed into ScaleModel items.
 * onPostExecute returns the list to the listener together with the typekey it belongs to. The
 * typekey travels from doInBackground to onPostExecute through the typeKey field.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.GetSalesScaleAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据typekey 类型商品的销售 规格
 */
public class GetSalesScaleAsyncTask extends AsyncTask<String, Void, ArrayList<ScaleModel>> {
	private GetSaleScaleListener getSaleScaleListener;
	
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask's callback synchronization
	 * makes the write visible on the UI thread.
	 */
	private String typeKey;
	
	public GetSalesScaleAsyncTask(Context context) {
		super();
	}
	
	/**
	 * 根据typekey获取规格 请求报文
	 * @param typekey
	 * @param flag
	 */
	private String getSaleScaleRequest(String typekey,String flag){
		this.typeKey=typekey;
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,XFJYUtils.INTERFACE_QUERY_GOODS_PROPERTY);	
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("typekey", typekey);
		params.put("flag",flag);
		String requestXml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected ArrayList<ScaleModel> doInBackground(String... arg0) {
		ArrayList<ScaleModel> scaleModels=null;
		try {
			// arg0[0] is the typekey and arg0[1] the flag. Missing arguments throw inside the try
			// and end as a null result.
			String returnXml = CommonApplication.getInfo(getSaleScaleRequest(arg0[0],arg0[1]), 2);
			GetSalesScaleAnalysis getSalesScaleAnalysis = new GetSalesScaleAnalysis(returnXml);
			scaleModels =getSalesScaleAnalysis.GetGoodsScale();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scaleModels;
	}

	@Override
	protected void onPostExecute(ArrayList<ScaleModel> result) {
		super.onPostExecute(result);
		// Only a non-null list is delivered. The listener is not null-checked, so it must be set
		// before execute.
		if(result != null)
			getSaleScaleListener.getSaleScaleResult(typeKey, result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetSaleScaleListener getGetSaleScaleListener() {
		return getSaleScaleListener;
	}

	public void setGetSaleScaleListener(GetSaleScaleListener getSaleScaleListener) {
		this.getSaleScaleListener = getSaleScaleListener;
	}

	public interface GetSaleScaleListener {
		void getSaleScaleResult(String typeKey,ArrayList<ScaleModel> scaleModels);
	}
}
