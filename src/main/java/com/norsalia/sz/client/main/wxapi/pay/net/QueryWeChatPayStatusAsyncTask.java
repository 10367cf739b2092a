/*
 * Queries a payment's status off the main thread. When ispost is true, the constructor's content
 * string is sent first through CommonApplication.getInfo and its reply is ignored. Then an XML
 * status request, built from XFJYUtils.payModel's payordercode and the payway, is sent, and
 * GetPayStatusAnalysis pulls out the status text. A loading dialog brackets the work, and the
 * listener receives the status together with the pay order code only when a status was found.
 */
package com.norsalia.sz.client.main.wxapi.pay.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.wxapi.pay.analysis.GetPayStatusAnalysis;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QueryWeChatPayStatusAsyncTask extends AsyncTask<Void, Void, String>{

	private Dialog loadingDialog;
	private GetPayStatusListener getPayStatusListener;
	private int payway;
	private String content;
	private boolean ispost;
	public QueryWeChatPayStatusAsyncTask(Context context, int payway, boolean isPost, String content) {
		loadingDialog = Common.LoadingDialog(context);
		this.payway = payway;
		this.ispost = isPost;
		this.content = content;
	}
	
	private String getWechatPayStatusRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.PAY_MODULAY, XFJYUtils.QUERT_WE_CHAT_STATUS);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Reads the shared XFJYUtils.payModel, which must therefore be non-null, holding the
		// payment from the earlier pay-code step, by the time the task runs.
		paramsMap.put("payordercode", XFJYUtils.payModel.getPayordercode());
		paramsMap.put("paytype", "0");
		paramsMap.put("payway", payway);
		String xmlString =XmlUtils.createXML(headModel, paramsMap, true, true, null, null);
		return xmlString;
	}

	@Override
	protected String doInBackground(Void... params) {
		String returnCode = null;
		try {
			//获取数据
			if(ispost){
				// The reply to this first call is discarded. An IOException here skips the status
				// query entirely, and the task returns null.
				CommonApplication.getInfo(content,
						5);
			}
			String resultXml = CommonApplication.getInfo(getWechatPayStatusRequest(), 6);
			GetPayStatusAnalysis getPayStatusAnalysis = new GetPayStatusAnalysis(resultXml);
			returnCode = getPayStatusAnalysis.getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnCode;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null status, whether from a failed call or from a reply without a status tag, reaches
		// no listener; only the dialog is dismissed.
		if(result != null && getPayStatusListener != null){
			getPayStatusListener.getPayResult(result, XFJYUtils.payModel.getPayordercode());
		}
		loadingDialog.dismiss();
	}
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	public interface GetPayStatusListener{
		public void getPayResult(String result, String orderValue);
	}

	public GetPayStatusListener getGetPayStatusListener() {
		return getPayStatusListener;
	}

	public void setGetPayStatusListener(GetPayStatusListener getPayStatusListener) {
		this.getPayStatusListener = getPayStatusListener;
	}
	
	
}
