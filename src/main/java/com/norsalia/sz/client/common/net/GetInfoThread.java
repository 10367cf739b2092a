/*
 * Runs one XML request off the main thread and hands the reply to a listener on the main thread.
 * doInBackground builds the request with XmlUtils.createXML from the stored header, parameter map
 * and switches, then sends it through CommonApplication.getInfo. onPostExecute forwards a non-null
 * reply together with the caller's flag, so one listener can tell several requests apart. A
 * listener must be set before the task finishes, because a non-null reply is passed to it without
 * a check.
 */
package com.norsalia.sz.client.common.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.Map;

public class GetInfoThread extends AsyncTask<Void, Void, String>{
	private Map<String, Object> mParamsMaps;
	private HeadModel mHeadModel;
	private boolean isHaveParams;
	private onGetInfoListener onResultListener;
	private int flag;
	/**
	 * The constructor always overwrites this default of 1, and the value is passed on as the
	 * second argument to CommonApplication.getInfo.
	 */
	private int isWrite = 1;
	private boolean isHaveLocation;
	public GetInfoThread(Map<String, Object> paramsMaps, HeadModel headModel, boolean isHaveParams, int flag, int isWrite, boolean isHaveLocation) {
		this.mParamsMaps = paramsMaps;
		this.mHeadModel = headModel;
		this.isHaveParams = isHaveParams;
		this.isWrite = isWrite;
		this.flag = flag;
		this.isHaveLocation = isHaveLocation;
	}
	@Override
	protected String doInBackground(Void... params) {
		String requestStr = XmlUtils.createXML(mHeadModel, mParamsMaps, isHaveLocation, isHaveParams, null, null);
		String info = null;
		try {
			info = CommonApplication.getInfo(requestStr, isWrite);
		} catch (IOException e) {
			// The IOException is printed and swallowed, so info stays null and onPostExecute makes
			// no listener call.
			e.printStackTrace();
		}
		return info;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			onResultListener.getResult(result, flag);
			
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	public onGetInfoListener getOnResultListener() {
		return onResultListener;
	}
	public void setOnResultListener(onGetInfoListener onResultListener) {
		this.onResultListener = onResultListener;
	}
	public interface onGetInfoListener{
		void getResult(String result, int flag);
	}
}
