/*
 * Fetches the current user's forum points, level name and the two other point balances as JSON and
 * delivers them as a BBSPointsModel. doInBackground builds the query from
 * CommonApplication.USER_KEY through XFJYUtils.queryLeavelAndPoints, fetches it with
 * CommonApplication.getJson and parses it with parserJson. It shows no dialog, and it always calls
 * the listener, passing null on any failure.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSPointsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: QueryBBSLeavel
 * @Description: 查询当前用户的论坛积分、等级以及乐享积分、购物积分
 */
public class QueryBBSLeavel extends AsyncTask<Void, Void, BBSPointsModel> {

	private QueryLeavelListener queryLeavelListener;

	public QueryBBSLeavel() {
	}

	@Override
	protected BBSPointsModel doInBackground(Void... params) {
		String jsonResult = CommonApplication.getJson(XFJYUtils.queryLeavelAndPoints(CommonApplication.USER_KEY));
		return parserJson(jsonResult);
	}

	@Override
	protected void onPostExecute(BBSPointsModel result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用者决定是否显示
		if (queryLeavelListener != null) {
			queryLeavelListener.queryResult(result);
		}
	}

	/**
	 * 解析积分json：{"resultcode":"0","points":..,"pointsname":..,"happypoints":..,"shoppingpoints":..}
	 * 
	 * @param jsonStr
	 * @return 积分信息，报文为空、无法解析或 resultcode 不为 "0" 时为 null
	 */
	private BBSPointsModel parserJson(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			// A missing or JSON-null resultcode passes this check, so a reply without one is still
			// parsed as success. Only an explicit value other than "0" is rejected; for example,
			// "1" returns null.
			if (!jObject.isNull("resultcode") && !jObject.getString("resultcode").equals("0")) {
				return null;
			}
			BBSPointsModel pointsModel = new BBSPointsModel();
			// Each field is set only when it is present and non-null, and is otherwise left
			// untouched. getString also converts numbers, so "points":120 becomes "120".
			if (!jObject.isNull("points")) {
				pointsModel.setPoints(jObject.getString("points"));
			}
			if (!jObject.isNull("pointsname")) {
				pointsModel.setPointsname(jObject.getString("pointsname"));
			}
			if (!jObject.isNull("happypoints")) {
				pointsModel.setHappyPoints(jObject.getString("happypoints"));
			}
			if (!jObject.isNull("shoppingpoints")) {
				pointsModel.setShoppingPoints(jObject.getString("shoppingpoints"));
			}
			return pointsModel;
		} catch (JSONException e) {
			// Malformed JSON is logged here and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	public QueryLeavelListener getQueryLeavelListener() {
		return queryLeavelListener;
	}

	public void setQueryLeavelListener(QueryLeavelListener queryLeavelListener) {
		this.queryLeavelListener = queryLeavelListener;
	}

	/**
	 * @ClassName: QueryLeavelListener
	 * @Description: 积分查询结果回调
	 */
	public interface QueryLeavelListener {
		void queryResult(BBSPointsModel pointsModel);
	}
}
