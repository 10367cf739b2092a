/*
 * Registers a device token and type in the background and reports the reply's result code.
 * DeviceRegisterRequest builds the request XML from those two values and the register operation.
 * doInBackground sends it, and onPostExecute parses the reply and passes the code to the listener
 * when one is set. It sends no user key; DeviceBindAsyncTask adds one.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *@TypeName DeviceRegisterAsyncTask 
 *@Description: 设备注册接口异步请求
 */
public class DeviceRegisterAsyncTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * Optional; when it is null the parsed result is discarded.
	 */
	private DeviceRegisterListener deviceRegisterListener;
	private String deviceToken;
	private String deviceType;
	
	public DeviceRegisterAsyncTask(String deviceToken,String deviceType) {
		this.deviceToken = deviceToken;
		this.deviceType = deviceType;
	}
	
	/**
	 * Only deviceToken and deviceType are sent, under those exact keys.
	 */
	public String DeviceRegisterRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.REGISTER_MODULAY, XFJYUtils.REGISTER_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceToken", deviceToken);
		params.put("deviceType", deviceType);
		String requestXml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		String result = null;
		try {
			String requestXml = DeviceRegisterRequest();
			result = CommonApplication.getInfo(requestXml, 8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result means the send failed, so nothing is parsed and no callback is made.
		if (result != null) {
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			if (deviceRegisterListener != null) {
				deviceRegisterListener.deviceRegisterResult(resultModel.getResultCode());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public interface DeviceRegisterListener{
		void deviceRegisterResult(String deviceRegisterResult);
	}

	/**
	 * @return the deviceRegisterListener
	 */
	public DeviceRegisterListener getDeviceRegisterListener() {
		return deviceRegisterListener;
	}

	/**
	 * @param deviceRegisterListener the deviceRegisterListener to set
	 */
	public void setDeviceRegisterListener(
			DeviceRegisterListener deviceRegisterListener) {
		this.deviceRegisterListener = deviceRegisterListener;
	}
}
