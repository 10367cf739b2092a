/*
 * Deletes one system message for a user in the background and reports the reply's result code to
 * an optional listener. doInBackground builds the request from userkey, id and type and sends it.
 * onPostExecute parses the reply and calls the listener only when both the reply and the listener
 * are non-null. Any exception leaves the result null, so the caller gets no callback on failure.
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
 *@TypeName DeleteMessageAsyncTask 
 *@Description: 删除系统消息接口异步
 */
public class DeleteMessageAsyncTask extends AsyncTask<Void, Void, String> {
	/**
	 * Optional: if it is left null the task still runs, but its outcome is dropped.
	 */
	private DeleteMessageListener deleteMessageListener;
	
	private String userkey;
	private String id;
	private String type;
	
	public DeleteMessageAsyncTask(Context context,String userkey, String id, String type) {
		this.userkey = userkey;
		this.id = id;
		this.type = type;
	}

	/**
	 * Packs userkey, id and type into the request; null values are passed on to XmlUtils.createXML
	 * unchecked.
	 */
	public String deleteGoodsRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.DELETE_SYSTEM_MESSAGE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", userkey);
		params.put("id", id);
		params.put("type", type);
		String requestXml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			String requestXml = deleteGoodsRequest();
			result = CommonApplication.getInfo(requestXml, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			if (deleteMessageListener != null) {
				// Hands over the parsed result code text without interpreting it.
				deleteMessageListener.deleteMessageResult(resultModel.getResultCode());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public interface DeleteMessageListener{
		void deleteMessageResult(String changeGoodsResult);
	}

	/**
	 * @return the deleteMessageListener
	 */
	public DeleteMessageListener getDeleteMessageListener() {
		return deleteMessageListener;
	}

	/**
	 * @param deleteMessageListener the deleteMessageListener to set
	 */
	public void setDeleteMessageListener(DeleteMessageListener deleteMessageListener) {
		this.deleteMessageListener = deleteMessageListener;
	}

	
}
