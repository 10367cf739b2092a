/*
 * Sends a status change for one message, identified by id, istype and userkey, in the background
 * and reports the reply's result code. doInBackground builds the request XML and sends it.
 * onPostExecute parses the reply with GetResultCodeAnalysis and, if a listener is set, hands it
 * the code string. A failed request leaves the result null, so no callback is made at all.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 *@TypeName ChangeMessageStatusAsyncTask 
 *@Description: 修改系统消息接口异步
 */
public class ChangeMessageStatusAsyncTask extends
		AsyncTask<Void, Void, String> {
	private ChangeMessageListener changeMessageListener;
	private String id;
	private String istype;
	private String userkey;
	
	public ChangeMessageStatusAsyncTask(Context context,String id,String istype,String userkey) {
		this.id = id;
		this.istype = istype;
		this.userkey = userkey;
	}
	
	/**
	 * Sends exactly three parameters; istype is forwarded as given, with no check on its value.
	 */
	public String changeMessageStatusRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.CHANGE_MESSAGE_STATUS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", userkey);
		params.put("id", id);
		params.put("istype", istype);
		String requestXml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		String result = null;
		try {
			String requestXml = changeMessageStatusRequest();
			result = CommonApplication.getInfo(requestXml, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null means the request failed, so parsing and the callback are both skipped and callers
		// see silence rather than an error code.
		if (result != null) {
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			if (changeMessageListener != null) {
				// The code is passed on as raw text; deciding success or failure is left to the
				// listener.
				changeMessageListener.changeMessageResult(resultModel.getResultCode());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public interface ChangeMessageListener{
		void changeMessageResult(String changeMessageResult);
	}

	/**
	 * @return the changeMessageListener
	 */
	public ChangeMessageListener getChangeMessageListener() {
		return changeMessageListener;
	}

	/**
	 * @param changeMessageListener the changeMessageListener to set
	 */
	public void setChangeMessageListener(ChangeMessageListener changeMessageListener) {
		this.changeMessageListener = changeMessageListener;
	}

}
