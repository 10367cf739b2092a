/*
 * Fetches the main page activity list off the UI thread and hands it to a registered listener on
 * the UI thread. doInBackground builds an XML request from a header and an empty body, sends it
 * through CommonApplication.getInfo, and parses the reply with GetActivityAnalysis. If the fetch
 * or the parse throws, the result stays null and onPostExecute skips the callback, so the listener
 * only ever receives a non-null list. The listener is read only when the task finishes, so it
 * should be set before the task completes.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetActivityAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.ActivityModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取活动图片数据
 * 
 * 
 */
public class GetActivityFromNet extends AsyncTask<Void, Void, ArrayList<ActivityModel>> {
	/**
	 * Read on the UI thread in onPostExecute; if it is still null then, the parsed list is
	 * dropped.
	 */
	private ActivityListener activityListener;
	public GetActivityFromNet(Context context) {
	}

	private String getActivityRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR,
				XFJYUtils.QUERY_ACTIVITY_LIST);
		String requestStr = XmlUtils.createXML(headModel,
				new HashMap<String, Object>(), true, true,
				null, null);
		return requestStr;
	}

	@Override
	protected ArrayList<ActivityModel> doInBackground(Void... params) {
		// Stays null when getInfo or parsing throws, and onPostExecute treats that as no result.
		ArrayList<ActivityModel> activitys = null;
		try {
			String activityXml = CommonApplication.getInfo(getActivityRequest(),
					2);
			GetActivityAnalysis getActivityAnalysis = new GetActivityAnalysis(
					activityXml);
			activitys = getActivityAnalysis.getActivitys();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activitys;
	}

	@Override
	protected void onPostExecute(ArrayList<ActivityModel> activitys) {
		super.onPostExecute(activitys);
		if (activitys != null) {
			if (activityListener != null) {
				activityListener.getActivitys(activitys);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public ActivityListener getActivityListener() {
		return activityListener;
	}

	public void setActivityListener(ActivityListener activityListener) {
		this.activityListener = activityListener;
	}



	public interface ActivityListener {
		/**
		 * 活动返回结果
		 * 
		 * @param activitys
		 *            活动list
		 */
		void getActivitys(ArrayList<ActivityModel> activitys);

	}
}
