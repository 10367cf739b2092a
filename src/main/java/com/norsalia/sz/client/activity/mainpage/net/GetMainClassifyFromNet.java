/*
 * Loads the main category list off the UI thread and reports it to a listener. The request header
 * pairs the goods module with the category query, the body is empty, and GetMainClassifyAnalysis
 * parses the reply. Unlike the activity task, a failed load is still reported: the listener
 * receives null, so it can react to an error as well as to data. The listener is read only in
 * onPostExecute, so setting it any time before the task finishes is enough.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.GetMainClassifyAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.MainClassifyModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMainClassifyFromNet extends AsyncTask<Void, String, ArrayList<MainClassifyModel>> {
	private MainClassifyListener mainClassifyListener;
	public GetMainClassifyFromNet(Context context) {
	}

	private String getMainClassifyRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.QUERY_MAIN_CLASSIFY_LIST);
		String requestStr = XmlUtils.createXML(headModel,
				new HashMap<String, Object>(), true, true,
				null, null);
		return requestStr;
	}

	@Override
	protected ArrayList<MainClassifyModel> doInBackground(Void... params) {
		// Remains null if the request or the parse throws; the exception is only printed.
		ArrayList<MainClassifyModel> mainClassifyModels = null;
		try {
			String mainClassifyXml = CommonApplication.getInfo(getMainClassifyRequest(),
					2);
			GetMainClassifyAnalysis getMainClassifyAnalysis = new GetMainClassifyAnalysis(
					mainClassifyXml);
			mainClassifyModels = getMainClassifyAnalysis.getMainClassifyModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainClassifyModels;
	}

	@Override
	protected void onPostExecute(ArrayList<MainClassifyModel> mainClassifyModels) {
		super.onPostExecute(mainClassifyModels);
		if (mainClassifyModels!=null) {
			if (mainClassifyListener!=null) {
				mainClassifyListener.getMainClassifyModels(mainClassifyModels);
			}
		}else if (mainClassifyListener!=null) {
			mainClassifyListener.getMainClassifyModels(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public MainClassifyListener getMainClassifyListener() {
		return mainClassifyListener;
	}

	public void setMainClassifyListener(MainClassifyListener mainClassifyListener) {
		this.mainClassifyListener = mainClassifyListener;
	}



	public interface MainClassifyListener {
		/**
		 * 类别返回结果
		 * 
		 * @param models
		 *            类别list
		 */
		void getMainClassifyModels(ArrayList<MainClassifyModel> models);

	}
}
