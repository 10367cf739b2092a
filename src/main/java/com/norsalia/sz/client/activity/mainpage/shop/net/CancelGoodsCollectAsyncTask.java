/*
 * Removes a goods item from the current user's collection without showing any dialog. The goods
 * key is the only input, and the user comes from CommonApplication.USER_KEY. The raw reply is
 * fetched in the background and parsed on the UI thread. The listener receives the whole
 * ResultModel, or null when the reply is missing or parsing throws.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

public class CancelGoodsCollectAsyncTask extends AsyncTask<Void, Void, String>{
	private CancelGoodsCollectListener cancelGoodsCollectListener;
	private String goodsKey;
	
	/**
	 * No Context is needed because this task has no loading dialog.
	 */
	public CancelGoodsCollectAsyncTask(String goodsKey){
		this.goodsKey = goodsKey ;
	}
	
	private String cancelCollectRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_DELETE_GOOD_COLLECT);
		Map<String,Object> params = new HashMap<String,Object>();
		// The user key is read when the request is built in the background, not when the task is
		// constructed.
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("goodskey", goodsKey);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestStr ;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String log = null;
		try {
			String requestStr = cancelCollectRequestStr();
			log = CommonApplication.getInfo(requestStr, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// The try block guards parsing, so a malformed reply reaches the listener as null
			// instead of failing in the UI callback.
			try {
				GetResultCodeAnalysis resultCodeAnalysis = new GetResultCodeAnalysis(result);
				ResultModel resultModel = resultCodeAnalysis.getResultCode();
				cancelGoodsCollectListener.cancelGoodsCollectResult(resultModel);
			} catch (Exception e) {
				e.printStackTrace();
				cancelGoodsCollectListener.cancelGoodsCollectResult(null);
			}
		}else{
			// Every path calls the listener, so one must be set before execute.
			cancelGoodsCollectListener.cancelGoodsCollectResult(null);
		}
	}
	
	public interface CancelGoodsCollectListener{
		void cancelGoodsCollectResult(ResultModel resultModel);
	}

	public CancelGoodsCollectListener getCancelGoodsCollectListener() {
		return cancelGoodsCollectListener;
	}

	public void setCancelGoodsCollectListener(
			CancelGoodsCollectListener cancelGoodsCollectListener) {
		this.cancelGoodsCollectListener = cancelGoodsCollectListener;
	}
	
}
