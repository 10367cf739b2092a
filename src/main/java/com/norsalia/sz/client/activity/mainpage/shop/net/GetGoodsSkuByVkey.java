/*
 * Fetches the specification (SKU) of a goods item for a goods key and a vkey by sending an XML
 * request and parsing the XML reply into a SkuModel in the background. execute must be given the
 * goods key first and the vkey second. The listener, if set, receives the model on the UI thread
 * only when parsing produced one. Otherwise nothing is delivered.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetSkuAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.SkuModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据vkey 获取商品规格
 */
public class GetGoodsSkuByVkey extends AsyncTask<String, Void, SkuModel> {
	private GetSkuListener getSkuListener;
	
	public GetGoodsSkuByVkey(Context context) {
		super();
	}
	
	/**
	 * 根据vkey 获取商品规格  请求的报文
	 * @param goodsKey
	 * @param vKey
	 */
	private String getSkuRequest(String goodsKey,String vKey){
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,XFJYUtils.INTERFACE_GET_GOODS_SKU);	
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goodskey", goodsKey);
		params.put("vkey", vKey);
		String requestXml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected SkuModel doInBackground(String... arg0) {
		SkuModel skuModel=null;
		try {
			// arg0[0] is the goods key and arg0[1] the vkey, so execute needs at least two
			// strings. With fewer, the index throws inside the try and the result ends up null.
			String returnXml = CommonApplication.getInfo(getSkuRequest(arg0[0],arg0[1]), 2);
			GetSkuAnalysis getSkuAnalysis = new GetSkuAnalysis(returnXml);
			skuModel =getSkuAnalysis.getSkuModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skuModel;
	}

	@Override
	protected void onPostExecute(SkuModel result) {
		super.onPostExecute(result);
		// Both a null model and an unset listener skip the callback silently.
		if(result != null && getSkuListener != null)
			getSkuListener.getSkuResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetSkuListener getGetSkuListener() {
		return getSkuListener;
	}

	public void setGetSkuListener(GetSkuListener getSkuListener) {
		this.getSkuListener = getSkuListener;
	}

	public interface GetSkuListener {
		void getSkuResult(SkuModel skuModel);
	}
}
