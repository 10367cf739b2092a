/*
 * Requests the BBS topic event list and delivers the parsed BBSEventModel list to a listener. The
 * request has an empty body. Unlike the other BBS requests in this package, it passes true as the
 * third createXML flag, and XmlUtils decides what that flag does. The request is built, sent and
 * parsed on the worker thread, and no dialog is shown.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.bbs.analysis.GetTopicEventListAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSEventModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GetBbsEventAsyncTask
 * @Description: 获取话题活动列表
 */
public class GetBbsEventAsyncTask extends AsyncTask<Void, Void, ArrayList<BBSEventModel>> {

	private GetBBSEventListener getBBSEventListener;
	/**
	 * The context parameter is accepted but not stored, and the constructor keeps no state.
	 */
	public GetBbsEventAsyncTask(Context context){
	}
	
	private String getBBSActivityRequest(){
    	HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_TOPIC_EVENT);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // With an empty body map and null range arguments, only the head model identifies this
        // query.
        String requestStr = XmlUtils.createXML(headModel, bodyMap, true,true, null,null);
        return requestStr;
	}
	
	@Override
	protected ArrayList<BBSEventModel> doInBackground(Void... params) {
		ArrayList<BBSEventModel> eventModels;
		try {
			// Any exception from the request or from parsing is caught below and turns the list
			// into null.
			String result = CommonApplication.getInfo(getBBSActivityRequest(),2);
			GetTopicEventListAnalysis getTopicEventListAnalysis = new GetTopicEventListAnalysis(result);
			eventModels = getTopicEventListAnalysis.getEventModels();
		} catch (Exception e) {
			e.printStackTrace();
			eventModels = null;
		}
		return eventModels;
	}
	
	@Override
	protected void onPostExecute(ArrayList<BBSEventModel> result) {
		super.onPostExecute(result);
		// A null list and a missing listener both skip the callback, so a failure produces no
		// callback.
		if(result!=null&&getBBSEventListener!=null){
			getBBSEventListener.getBBSEventResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public interface GetBBSEventListener{
		void getBBSEventResult(ArrayList<BBSEventModel> eventModels);
	}
	
	public GetBBSEventListener getGetBBSEventListener() {
		return getBBSEventListener;
	}

	public void setGetBBSEventListener(GetBBSEventListener getBBSEventListener) {
		this.getBBSEventListener = getBBSEventListener;
	}
}
