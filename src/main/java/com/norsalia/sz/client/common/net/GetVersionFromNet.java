/*
 * Fetches three server parameter values in one background pass: the Android version, the download
 * url and a slogan. getVersionRequest builds one base/getParameterValue XML request per key, and
 * doInBackground sends each through CommonApplication.getInfo with 2 as the second argument. Each
 * reply is parsed with GetVersionAnalysis, and the values are packed into a map that onPostExecute
 * unpacks on the main thread. The hint listener is only called when a version listener is also
 * set.
 */
package com.norsalia.sz.client.common.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.analysis.GetVersionAnalysis;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetVersionFromNet extends AsyncTask<Void, Void, Map<String, String>>{
	private GetVersionListener getVersionListener;
	private GetHintListener getHintListener;
	/**
	 * 获取参数值的请求报文
	 */
	private String getVersionRequest(String paramsName) {
		HeadModel headModel = new HeadModel("base",
				"getParameterValue");
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is the only parameter; the following false and true take the same createXML
		// positions that GetInfoThread fills with its location and params switches.
		params.put("parameterkey", paramsName);
		String requestXml = XmlUtils.createXML(headModel, params, false, true,
				null, null);
		return requestXml;
	}
	@Override
	protected Map<String, String> doInBackground(Void... params) {
		try {
			String versionXml = CommonApplication.getInfo(getVersionRequest("androidVersion"), 2);
			String urlXml = CommonApplication.getInfo(getVersionRequest("android_url"), 2);
			String hintXml = CommonApplication.getInfo(getVersionRequest("slogan"), 2);
			// Only the version and url replies decide the outcome: if either is null the task
			// yields null and no listener is called.
			if (versionXml != null && urlXml != null) {
				GetVersionAnalysis getVersionAnalysis = new GetVersionAnalysis(versionXml);
				Map<String, String> map = new HashMap<String, String>();
				String versionName = getVersionAnalysis.getVersionName();
				GetVersionAnalysis getUrlAnalysis = new GetVersionAnalysis(urlXml);
				String urlName = getUrlAnalysis.getVersionName();
				GetVersionAnalysis getHintAnalysis = new GetVersionAnalysis(hintXml);
				String hintName = getHintAnalysis.getVersionName();
				// These three keys must match the ones read back in onPostExecute.
				map.put("version_name", versionName);
				map.put("android_url", urlName);
				map.put("android_hint", hintName);
				return map;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Map<String, String> result) {
		super.onPostExecute(result);
		if (result != null && getVersionListener != null) {
			String version = result.get("version_name");
			String url = result.get("android_url");
			String hint = result.get("android_hint");
			getVersionListener.getVersionResult(version, url);
			// The hint listener is optional and is reached only inside the version-listener branch
			// above.
			if (getHintListener != null) {
				getHintListener.getHintResult(hint);
			}
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	public GetVersionListener getGetVersionListener() {
		return getVersionListener;
	}
	public void setGetVersionListener(GetVersionListener getVersionListener) {
		this.getVersionListener = getVersionListener;
	}
	public interface GetVersionListener{
		void getVersionResult(String versionName, String url);
	}
	public GetHintListener getGetHintListener() {
		return getHintListener;
	}
	public void setGetHintListener(GetHintListener getHintListener) {
		this.getHintListener = getHintListener;
	}
	public interface GetHintListener{
		void getHintResult(String hint);
	}
}
