/*
 * Fetches the current user's points and points name as JSON on a background thread, parses them
 * into a map there, and passes the map to a listener on the main thread. The URL comes from
 * XFJYUtils.queryLeavelAndPoints, using the static CommonApplication.USER_KEY read when the task
 * runs. A null map, returned for an unaccepted result code, reaches no listener.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo 此用途为用于获取用户等级信息
 * 
 */
public class GetUserLeavelFromNet extends AsyncTask<Void, Void, Map<String, String>> {

	private OnLeavelListener onLeavelListener;
	@Override
	protected Map<String, String> doInBackground(Void... params) {
		String jsonResult = CommonApplication.getJson(XFJYUtils.queryLeavelAndPoints(CommonApplication.USER_KEY));
		// Parsing runs here, off the main thread, unlike the tasks that parse in onPostExecute.
		return parserJson(jsonResult);
	}
	
	@Override
	protected void onPostExecute(Map<String, String> result) {
		super.onPostExecute(result);
		if (result != null && onLeavelListener != null) {
			onLeavelListener.getLeavelResult(result);
		}
	}
	
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	
	/**
	 * 解析json
	 * 
	 * @param jsonStr
	 * @return
	 */
	public Map<String, String> parserJson(String jsonStr) {
		Map<String, String> leavelInfoMaps = new HashMap<String, String>();
		if (jsonStr != null) {
			try {
				JSONObject jObject = new JSONObject(jsonStr);
				// Besides a missing code and "0", the code "020002" is also accepted; any other
				// code returns null. For example, {"resultcode":"020002","points":"30"} yields
				// {points=30} with no pointsname key.
				if (jObject.isNull("resultcode") || jObject.getString("resultcode").equals("0") || jObject.getString("resultcode").equals("020002")) {
					
					if(!jObject.isNull("points")){
						leavelInfoMaps.put("points", jObject.getString("points"));
					}
					
					if(!jObject.isNull("pointsname")){
						leavelInfoMaps.put("pointsname", jObject.getString("pointsname"));
					}
					
				}else{
					return null;
				}
			} catch (JSONException e) {
				// Malformed JSON keeps whatever was added before the failure, normally nothing, so
				// callers get an empty map rather than null.
				e.printStackTrace();
			}
		}
		return leavelInfoMaps;
	}
	
	public OnLeavelListener getOnLeavelListener() {
		return onLeavelListener;
	}

	public void setOnLeavelListener(OnLeavelListener onLeavelListener) {
		this.onLeavelListener = onLeavelListener;
	}

	/* 接口回掉 */
	public interface OnLeavelListener {
		public void getLeavelResult(Map<String, String> leavelInfo);
	}
}
