/*
 * Binds a device token and type to a user key in the background and reports the reply's result
 * code. doInBackground builds the request with DeviceRegisterRequest and sends it. onPostExecute
 * parses the reply and passes the code to the listener if one is set. Unlike
 * DeviceRegisterAsyncTask, it also sends userKey and uses the bind operation in the request head.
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
 *@TypeName DeviceBindAsyncTask 
 *@Description: 设备绑定接口异步请求
 */
public class DeviceBindAsyncTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * This is checked for null before use, so setting it is optional.
	 */
	private DeviceBindListener deviceBindListener;
	private String deviceToken;
	private String deviceType;
	private String userKey;
	
	public DeviceBindAsyncTask(String deviceToken,String deviceType,String userKey) {
		this.deviceToken = deviceToken;
		this.deviceType = deviceType;
		this.userKey = userKey;
	}
	
	public String DeviceRegisterRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.REGISTER_MODULAY, XFJYUtils.BIND_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceToken", deviceToken);
		params.put("deviceType", deviceType);
		params.put("userKey", userKey);
		String requestXml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		String result = null;
		try {
			String requestXml = DeviceRegisterRequest();
			result = CommonApplication.getInfo(requestXml, 9);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result skips parsing and the callback, so a failed send is never reported.
		if (result != null) {
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			if (deviceBindListener != null) {
				deviceBindListener.deviceBindResult(resultModel.getResultCode());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public interface DeviceBindListener{
		void deviceBindResult(String deviceBindResult);
	}

	/**
	 * @return the deviceBindListener
	 */
	public DeviceBindListener getDeviceBindListener() {
		return deviceBindListener;
	}

	/**
	 * @param deviceBindListener the deviceBindListener to set
	 */
	public void setDeviceBindListener(DeviceBindListener deviceBindListener) {
		this.deviceBindListener = deviceBindListener;
	}
}
