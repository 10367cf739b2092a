/*
 * Queries the email bound to the current user through a JSON URL built from
 * CommonApplication.USER_KEY. It parses resultcode, resultdesc and email into a UserEmailModel for
 * a listener. The fetch happens in doInBackground; parsing happens on the main thread in
 * onPostExecute, and only when both a reply and a listener exist.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.model.UserEmailModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo 查询用户绑定邮箱
 * 
 */
public class QueryBindEmailAsyncTask extends AsyncTask<Void, Void, String> {

	private QueryEmailListener queryEmailListener;

	@Override
	protected String doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(XFJYUtils
				.SearchUserBindEmailUrl(CommonApplication.USER_KEY));
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null && queryEmailListener != null) {
			UserEmailModel userEmailModel = parserJson(result);
			queryEmailListener.getEamilResult(userEmailModel);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public UserEmailModel parserJson(String jsonStr) {
		// The model is created before parsing, so malformed JSON still yields an empty model
		// rather than null. Each field stays unset when its key is absent.
		UserEmailModel userEmailModel = new UserEmailModel();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			if (jObject != null && !jObject.equals("")
					&& !jObject.equals("null")) {
				// isNull is true both for a missing key and for an explicit JSON null. For
				// example, {"resultcode":"0","email":null} sets only the result code.
				if (!jObject.isNull("resultcode")) {
					userEmailModel.setResultcode(jObject
							.getString("resultcode"));
				}

				if (!jObject.isNull("resultdesc")) {
					userEmailModel
							.setResultdesc(jObject.getString("resultdesc"));
				}

				if (!jObject.isNull("email")) {
					userEmailModel.setEmail(jObject.getString("email"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userEmailModel;
	}

	public QueryEmailListener getQueryEmailListener() {
		return queryEmailListener;
	}

	public void setQueryEmailListener(QueryEmailListener queryEmailListener) {
		this.queryEmailListener = queryEmailListener;
	}

	/* 接口回掉 */
	public interface QueryEmailListener {
		public void getEamilResult(UserEmailModel userEmailModel);
	}

}
