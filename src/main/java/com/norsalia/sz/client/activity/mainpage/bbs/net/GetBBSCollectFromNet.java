/*
 * Fetches the current user's collection list for a range given by the caller and hands the parsed
 * BBSCollectModel list to a listener. The range strings passed to the constructor go into an XML
 * request that is built on the worker thread together with the global user key. The reply is
 * parsed on that same thread. A loading dialog is shown in onPreExecute and dismissed in
 * onPostExecute, so it covers the whole request.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.CollectListAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSCollectModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GetBBSCollectFromNet
 * @Description: 获取我的收藏
 */
public class GetBBSCollectFromNet extends AsyncTask<Void, Void, ArrayList<BBSCollectModel>> {

	Dialog loadingDialog;
	private OnCollectListListener collectListListener;
	/**
	 * These range bounds are kept as strings and passed as the last two arguments of createXML.
	 */
	String fromNum,toNum;
	public GetBBSCollectFromNet(Context context,String fromNum,String toNum){
		loadingDialog = Common.LoadingDialog(context);
		this.fromNum = fromNum;
		this.toNum = toNum;
	}
	
	/**
	 * @Title: getCollectListRequest
	 * @Description: 生成我的收藏列表请求    <userkey>
	 * @return String 返回类型
	 */
	private String getCollectListRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.QUERY_COLLECT_LIST);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // The user key is read when the request is built on the worker thread, not when the task
        // is constructed, so a change made between those two points is picked up.
        bodyMap.put("userkey", CommonApplication.USER_KEY);
        String requestStr = XmlUtils.createXML(headModel, bodyMap, false,true, fromNum,toNum);
        return requestStr;
	}
	
	@Override
	protected ArrayList<BBSCollectModel> doInBackground(Void... params) {
		ArrayList<BBSCollectModel> collectModels;
		try {
			String result = CommonApplication.getInfo(getCollectListRequest(), 2);
			CollectListAnalysis collectListAnalysis = new CollectListAnalysis(result);
			collectModels = collectListAnalysis.getCollectModels();
		} catch (IOException e) {
			e.printStackTrace();
			collectModels = null;
		}
		return collectModels;
	}
	
	@Override
	protected void onPostExecute(ArrayList<BBSCollectModel> result) {
		super.onPostExecute(result);
		// A null list is forwarded as is, so the listener has to tell failure apart from a real
		// list itself.
		if(collectListListener!=null){
			collectListListener.GetCollectListResult(result);
		}
		loadingDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	public OnCollectListListener getCollectListListener() {
		return collectListListener;
	}

	public void setCollectListListener(OnCollectListListener collectListListener) {
		this.collectListListener = collectListListener;
	}

	/**
	 * @ClassName: OnCollectListListener
	 * @Description: 获取我的收藏结果监听类
	 */
	public interface OnCollectListListener{
		void GetCollectListResult(ArrayList<BBSCollectModel> collectModels);
	}
}
