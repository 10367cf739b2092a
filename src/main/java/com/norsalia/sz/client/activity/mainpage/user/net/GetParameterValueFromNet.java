/*
 * Builds an XML request carrying one parameter key, sends it on a background thread through
 * CommonApplication.getInfo, parses the reply with GetParameterAnalysis and hands the resulting
 * ParameterModel to a listener on the main thread. The key is fixed at construction. The listener
 * is read only in onPostExecute, so it must be set before the task finishes. An IOException during
 * the call is printed and becomes a null result.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.GetParameterAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.ParameterModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetParameterValueFromNet extends
		AsyncTask<Void, Void, ParameterModel> {
	private String parameterkey;
	
	public GetParameterValueFromNet(String parameterkey) {
		this.parameterkey=parameterkey;
	}

	private GetParameterValueListener getParameterValueListener;

	/**
	 * 获取请求地址
	 * 
	 * @return
	 */
	private String getShoplegalRequest() {
		// The header pairs INTERFACE_AREA_LIST_MODULAY with INTERFACE_PARAMETER_INFO. In the
		// createXML call the third argument is false and the last two are null; the paged address
		// task fills those last two with fromNum and toNum.
		HeadModel headModel = new HeadModel(
				XFJYUtils.INTERFACE_AREA_LIST_MODULAY,
				XFJYUtils.INTERFACE_PARAMETER_INFO); // 组装标准头结点
		Map<String, Object> params = new HashMap<String, Object>(); // 业务提交的实体
		params.put("parameterkey", parameterkey);
		String xml = XmlUtils.createXML(headModel, params, false, true, null,
				null);
		return xml;
	}

	@Override
	protected ParameterModel doInBackground(Void... params) {
		// Starts as null so that a failed network call returns null rather than a model.
		ParameterModel parameterModel = null;
		try {
			// 获取请求数据后台的结果
			String xml = CommonApplication.getInfo(getShoplegalRequest(), 2);
			GetParameterAnalysis shoplegalAnalysis = new GetParameterAnalysis(
					xml);
			parameterModel = shoplegalAnalysis.getParameterModel();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return parameterModel;
	}

	@Override
	protected void onPostExecute(ParameterModel result) {
		super.onPostExecute(result);
		// Both branches call the listener when one is set, so a set listener always gets one call:
		// the model on success, or null when the request failed or parsing gave nothing. With no
		// listener the result is dropped.
		if (result != null && getParameterValueListener != null) {	
			getParameterValueListener.getParameterResult(result);
		}else if (getParameterValueListener != null) {
			getParameterValueListener.getParameterResult(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GetParameterValueListener getGetParameterValueListener() {
		return getParameterValueListener;
	}

	public void setGetParameterValueListener(
			GetParameterValueListener getParameterValueListener) {
		this.getParameterValueListener = getParameterValueListener;
	}

	/* 接口回掉 */
	public interface GetParameterValueListener {
		public void getParameterResult(ParameterModel parameterModel);
	}
}
