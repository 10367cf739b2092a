/*
 * Fetches the number of unprocessed orders for a shop and passes the parsed NoDealModel to a
 * listener. getNoDealNumRequest wraps the shop key in an XML request. doInBackground sends it and
 * parses the reply with GetNoDealNumAnalysis, and onPostExecute runs on the UI thread. An
 * IOException leaves the result null, and nothing is delivered when the result is null or no
 * listener is set.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetNoDealNumAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.NoDealModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * 描述:获取未处理订单数
 */
public class GetNoDealNumAsyncTask extends AsyncTask<Void, Void, NoDealModel>{

	//商家key
	private String shopkey;
	//获取未处理订单数监听器
	private GetNoDealNumListener getNoDealNumListener;

	public GetNoDealNumAsyncTask(String shopkey){
		this.shopkey = shopkey;
	}

	/**
	 * 描述:组装获取未处理订单数请求报文
	 * @Return String
	 */
	private String getNoDealNumRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.WAIT_DEAL_MODULAY, XFJYUtils.GET_NODEAL_ORDER_NUM);
		//1.协议数据
		HashMap<String, Object> bodyHashMap = new HashMap<String, Object>();
		// Only the shop key goes into the body, and null is passed for both paging arguments.
		bodyHashMap.put("shopkey", shopkey);
		String requestStr = XmlUtils.createXML(headModel, bodyHashMap, true, true, null, null);
		return requestStr;
	}

	@Override
	protected NoDealModel doInBackground(Void... arg0) {
		NoDealModel noDealModel = null;
		try {
			// Only IOException is caught here; an unchecked exception from getInfo or the parser
			// propagates out of doInBackground.
			String xml = CommonApplication.getInfo(getNoDealNumRequest(), 6);
			GetNoDealNumAnalysis getNoDealNumAnalysis = new GetNoDealNumAnalysis(xml);
			noDealModel = getNoDealNumAnalysis.getNoDealModel();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return noDealModel;
	}

	@Override
	protected void onPostExecute(NoDealModel noDealModel) {
		super.onPostExecute(noDealModel);
		// The listener is called only with a non-null model, so a caller waiting on it gets no
		// callback when the request fails.
		if(noDealModel!=null&&getNoDealNumListener!=null){
			getNoDealNumListener.getNoDealNum(noDealModel);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 描述:获取未处理订单数监听器接口
	 *
	 */
	public interface GetNoDealNumListener{
		/**
		 * 描述:获取获取未处理订单数监听方法
		 * @param noDealModel
		 * @Return void
		 */
		public void getNoDealNum(NoDealModel noDealModel);
	}

	/**
	 * 描述:获取获取未处理订单数监听器方法
	 * @return
	 * @Return GetNoDealNumListener
	 */
	public GetNoDealNumListener getGetNoDealNumListener() {
		return getNoDealNumListener;
	}

	/**
	 * 描述:设置获取未处理订单数监听器方法
	 * @param getNoDealNumListener
	 * @Return void
	 */
	public void setGetNoDealNumListener(
			GetNoDealNumListener getNoDealNumListener) {
		this.getNoDealNumListener = getNoDealNumListener;
	}



}
