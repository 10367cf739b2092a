/*
 * Loads the child replies of one reply and passes them to a listener, together with the list view
 * and layout given to the constructor. The reply key and the view references are captured at
 * construction. The request is built, sent and parsed on the worker thread. The views are only
 * handed back on the UI thread in onPostExecute, and an IOException yields a null list.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.ChildReplyAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.ChildReplyModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GetChildReplyFromNet
 * @Description: 获取回复的子回复列表
 */
public class GetChildReplyFromNet extends AsyncTask<Void, Void, ArrayList<ChildReplyModel>> {

	/**
	 * These view references are held for the task's lifetime only so they can be returned to the
	 * listener; this class never reads or changes them.
	 */
	DefineListView listView;
	LinearLayout replyLayout;
	String replyKey;
	private ChildReplyListener childReplyListener;
	public GetChildReplyFromNet(String replyKey,DefineListView listView,LinearLayout replyLayout){
		this.replyKey = replyKey;
		this.listView = listView;
		this.replyLayout = replyLayout;
	}
	
	private String getChildReplyRequest(){
    	HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_CHILD_REPLY_LIST);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("replykey",replyKey);
        // Unlike the other list tasks here, the range arguments are the fixed literals "1" and
        // "10000000000" rather than bounds supplied by the caller.
        String requestStr = XmlUtils.createXML(headModel, bodyMap, false,true, "1","10000000000");
        return requestStr;
	}
	
	@Override
	protected ArrayList<ChildReplyModel> doInBackground(Void... params) {
		ArrayList<ChildReplyModel> childReplyModels;
		try {
			String result = CommonApplication.getInfo(getChildReplyRequest(),2);
			ChildReplyAnalysis childReplyAnalysis = new ChildReplyAnalysis(result);
			childReplyModels = childReplyAnalysis.getChildReplyModels();
		} catch (IOException e) {
			e.printStackTrace();
			childReplyModels = null;
		}
		return childReplyModels;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(ArrayList<ChildReplyModel> result) {
		super.onPostExecute(result);
		// A null list skips the callback entirely, so the listener gets the views back only along
		// with a real result.
		if(result!=null){
			if(childReplyListener!=null){
				childReplyListener.childReplyResult(replyLayout, listView, result);
			}
		}
	}
	
	public ChildReplyListener getChildReplyListener() {
		return childReplyListener;
	}

	public void setChildReplyListener(ChildReplyListener childReplyListener) {
		this.childReplyListener = childReplyListener;
	}

	public interface ChildReplyListener{
		void childReplyResult(LinearLayout replyLayout,DefineListView listView,ArrayList<ChildReplyModel> childReplyModels);
	}
}
