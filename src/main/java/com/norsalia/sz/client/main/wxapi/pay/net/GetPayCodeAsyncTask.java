/*
 * Fetches a payment's PayModel off the main thread. execute takes the order code and the pay way.
 * doInBackground builds an XML request, sends it through CommonApplication.getInfo and parses the
 * reply with GetPayModelAnalysis. A loading dialog is shown in onPreExecute and dismissed in
 * onPostExecute, after the listener, if one is set, has received the model or null.
 */
package com.norsalia.sz.client.main.wxapi.pay.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.wxapi.pay.analysis.GetPayModelAnalysis;
import com.norsalia.sz.client.main.wxapi.pay.model.PayModel;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取支付号
 *
 */
public class GetPayCodeAsyncTask extends AsyncTask<String, Void, PayModel>{

	/**
	 * Built from the constructor's Context; it is shown before the background work and dismissed
	 * after the result is delivered.
	 */
	private Dialog loadingDialog;
	
	private GetPayModelListener getPayModelListener;
	
	public GetPayCodeAsyncTask(Context context) {
		loadingDialog = Common.LoadingDialog(context);
	}
	
	private String getPayCodeRequest(String orderValue, String payWay){
		HeadModel headModel = new HeadModel(XFJYUtils.PAY_MODULAY,XFJYUtils.QUERY_PAY_SERIAL_CODE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ordercode", orderValue);
		paramsMap.put("payway", payWay);
		// paytype goes out as the integer 0 here, while the status query sends the string "0".
		paramsMap.put("paytype", 0);
		paramsMap.put("userkey", CommonApplication.USER_KEY);
		return XmlUtils.createXML(headModel, paramsMap, false, true, null, null);
	}
	
	@Override
	protected PayModel doInBackground(String... params) {
		PayModel payModel = null;
		try {
			// params[0] is the order code and params[1] the pay way, so execute needs at least two
			// strings. An IOException from the request leaves payModel null.
			String xmlResult = CommonApplication.getInfo(getPayCodeRequest(params[0],params[1]),
					6);
			GetPayModelAnalysis getPayModelAnalysis = new GetPayModelAnalysis(xmlResult);
			payModel = getPayModelAnalysis.getPayModel();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return payModel;
	}
	
	@Override
	protected void onPostExecute(PayModel result) {
		super.onPostExecute(result);
		// Both branches pass the result on unchanged, so the listener gets null whenever the
		// request or the parse produced no model.
		if(result != null && getPayModelListener != null){
			getPayModelListener.getPayModelResult(result);
		}else if(getPayModelListener != null){
			getPayModelListener.getPayModelResult(null);
		}
		// Runs whether or not a listener is set, so the dialog always closes once the task
		// finishes.
		loadingDialog.dismiss();
	}
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	public interface GetPayModelListener{
		public void getPayModelResult(PayModel payModel);
	}

	public GetPayModelListener getGetPayModelListener() {
		return getPayModelListener;
	}

	public void setGetPayModelListener(GetPayModelListener getPayModelListener) {
		this.getPayModelListener = getPayModelListener;
	}
}
