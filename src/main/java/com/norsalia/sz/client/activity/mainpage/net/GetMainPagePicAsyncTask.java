/*
 * Fetches the scrolling banner pictures for the main page in the background and hands them to a
 * listener. The request uses a header for the banner query and an empty body map, and
 * MainPagePicAnalysis parses the reply XML into MainPagePicModel items. On the UI thread,
 * onPostExecute calls the listener only when both the list and the listener are non-null. A failed
 * fetch therefore produces no callback at all, and a caller cannot learn of a failure through this
 * listener.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.analysis.MainPagePicAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.MainPagePicModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取主页滚动图片信息
 * 
 */
public class GetMainPagePicAsyncTask extends AsyncTask<Void, Void, ArrayList<MainPagePicModel>> {

	private GetPicListener getPicListener;
	public GetMainPagePicAsyncTask(Context context) {
	}

	/**
	 * 请求滚动图片地址
	 * 
	 * @return
	 */
	private String getMainPagePicRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR,
				XFJYUtils.QUERY_MAIN_PAGE_PICS);
		Map<String, Object> bodyParams = new HashMap<String, Object>();
		String requestStr = XmlUtils.createXML(headModel, bodyParams, true,
				true, null, null);
		return requestStr;
	}

	@Override
	protected ArrayList<MainPagePicModel> doInBackground(Void... params) {
		// Left null when the network call or the parse throws, because the catch only prints the
		// trace.
		ArrayList<MainPagePicModel> picInfos = null;
		try {
			String picInfoXml = CommonApplication
					.getInfo(getMainPagePicRequest(), 2);
			MainPagePicAnalysis mainPagePicAnalysis = new MainPagePicAnalysis(
					picInfoXml);
			picInfos = mainPagePicAnalysis.getPicInfos();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picInfos;
	}

	@Override
	protected void onPostExecute(ArrayList<MainPagePicModel> picInfos) {
		super.onPostExecute(picInfos);

		// The list is checked before the listener, so a null result ends here whether or not a
		// listener is set.
		if (picInfos != null) {
			if (getPicListener != null) {
				getPicListener.getPicResult(picInfos);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GetPicListener getGetPicListener() {
		return getPicListener;
	}

	public void setGetPicListener(GetPicListener getPicListener) {
		this.getPicListener = getPicListener;
	}

	public interface GetPicListener {
		/**
		 * 图片返回结果
		 * 
		 * @param picInfos
		 */
		void getPicResult(ArrayList<MainPagePicModel> picInfos);

	}
}
