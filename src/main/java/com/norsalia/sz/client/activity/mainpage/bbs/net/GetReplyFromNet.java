/*
 * Loads a range of replies for one topic and returns the parsed list to a listener together with
 * an operation type given by the caller. The device location is added to the request when it is
 * available. The operation type is never sent to the server; it only travels back to the listener
 * unchanged. The request is built, sent and parsed on the worker thread, and any exception becomes
 * a null list.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.bbs.analysis.GetReplyListAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSReplyModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GetReplyFromNet
 * @Description: 获取话题评论数据
 */
public class GetReplyFromNet extends AsyncTask<Void, Void, ArrayList<BBSReplyModel>> {
	private GetReplyListener getReplyListener;
	private String topicKey,fromNum,toNum;
	private int orpType;
	
	public GetReplyFromNet(Context context, 
			String topicKey,String fromNum,String toNum,int orpType){
		this.topicKey = topicKey;
		this.fromNum = fromNum;
		this.toNum = toNum;
		this.orpType = orpType;
	}
	
	/**
	 * @Title: getReplyRequest
	 * @Description: 生成评论数据请求
	 * @return String 返回类型
	 */
    public String getReplyRequest(){
    	HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_REPLY_LIST);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("topickey", topicKey);
        // "sonnum" is sent as the fixed string "2" on every request.
        bodyMap.put("sonnum", "2");
        // Coordinates are added only when a base location exists; otherwise the request has no
        // longitude or latitude entries.
        if(CommonApplication.baseLocation != null){
        	bodyMap.put("longitude", CommonApplication.baseLocation.getLongitude());
        	bodyMap.put("latitude", CommonApplication.baseLocation.getLatitude());
        }
        String requestStr = XmlUtils.createXML(headModel, bodyMap, false,true, fromNum,toNum);
        return requestStr;
	}
	

	@Override
	protected ArrayList<BBSReplyModel> doInBackground(Void... params) {
		ArrayList<BBSReplyModel> replyModels;
		try {
			String result = CommonApplication.getInfo(getReplyRequest(),2);
			GetReplyListAnalysis getReplyListAnalysis = new GetReplyListAnalysis(result);
			replyModels = getReplyListAnalysis.getReplyModels();
		} catch (Exception e) {
			e.printStackTrace();
			replyModels = null;
		}
		return replyModels;
	}
	
	@Override
	protected void onPostExecute(ArrayList<BBSReplyModel> result) {
		super.onPostExecute(result);
		//回调结果给调用者
		if(result!=null){
			getReplyListener.getReplyResult(result,orpType);
		} else {
			getReplyListener.getReplyResult(null,orpType);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public void setReplyListener(GetReplyListener getReplyListener){
		this.getReplyListener = getReplyListener;
	}
	
	public interface GetReplyListener{
		void getReplyResult(ArrayList<BBSReplyModel> result, int orpType);
	}
}
