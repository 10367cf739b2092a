/*
 * Requests a user account value as JSON for the count string given at construction, then passes
 * the reply's "count" field to a listener. doInBackground only fetches the raw JSON, using
 * CommonApplication.getJson with the URL from XFJYUtils.userAccountUrl. The field is extracted on
 * the main thread in onPostExecute through JsonUtils rather than through this class's own
 * parserJson.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户账户信息
 * 
 */
public class GetUserCountGFromNet extends AsyncTask<Void, Void, String> {
	Context context;
	private OnUserListener onUserListener;
	private String count;

	public GetUserCountGFromNet(Context context, String count) {
		this.context = context;
		this.count = count;
	}

	@Override
	protected String doInBackground(Void... params) {
		String jsonResult = CommonApplication.getJson(XFJYUtils
				.userAccountUrl(count));
		return jsonResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With a null reply or no listener, nothing is parsed and no callback happens.
		if (result != null && onUserListener != null) {

			// This local shadows the count field, so the listener gets the value read from the
			// reply, not the value that was sent.
			String count = JsonUtils.getInstance().parserJson(result, "count");
			if (onUserListener != null) {
				onUserListener.getUserResult(count);
			}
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

				// A missing resultcode counts as success, as does "0"; any other code replaces the
				// map with null. For example, {"resultcode":"0","count":"5"} gives {count=5},
				// while {"resultcode":"1"} gives null. A null jsonStr or malformed JSON gives an
				// empty map.
				if (jObject.isNull("resultcode")
						|| jObject.getString("resultcode").equals("0")) {

					if (!jObject.isNull("count")) {

						leavelInfoMaps.put("count", jObject.getString("count"));
					}

				} else {
					leavelInfoMaps = null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return leavelInfoMaps;
	}

	public OnUserListener getOnUserListener() {
		return onUserListener;
	}

	public void setOnUserListener(OnUserListener onUserListener) {
		this.onUserListener = onUserListener;
	}

	/* 接口回掉 */
	public interface OnUserListener {
		public void getUserResult(String count);
	}
}
