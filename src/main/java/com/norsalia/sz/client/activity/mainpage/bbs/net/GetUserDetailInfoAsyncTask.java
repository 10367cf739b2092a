/*
 * Fetches the current user's detail record from the user-center module and hands the parsed
 * UserDetailInfoModel to a listener. The request is built from the global user key and sent with
 * CommonApplication.post, while the other tasks here use getInfo or getJson. The request and
 * parsing run on the worker thread, and the callback runs on the UI thread.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.UserDetailInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * @ClassName: GetUserDetailInfoAsyncTask
 * @Description: 获取用户详情
 */
public class GetUserDetailInfoAsyncTask extends AsyncTask<Void, Void, UserDetailInfoModel> {

	private GetUserDetailListener userDetailListener;
	
	/**
	 * The constructor takes no arguments; everything the request needs comes from the global user
	 * key at run time.
	 */
	public GetUserDetailInfoAsyncTask(){
	}
	
	private String getUserDetailRequest(){
    	HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_USER_INFO);
        // The body carries only the user key, and the range arguments to createXML are null.
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("userkey", CommonApplication.USER_KEY);
        String requestStr = XmlUtils.createXML(headModel, bodyMap, false,true, null,null);
        return requestStr;
	}
	
	@Override
	protected UserDetailInfoModel doInBackground(Void... params) {
		UserDetailInfoModel userDetailInfo;
		try {
			// The response is parsed in the same try block, and only an IOException is caught,
			// which turns the model into null.
			String result = CommonApplication.post(getUserDetailRequest());
			UserDetailInfoAnalysis userDetailInfoAnalysis = new UserDetailInfoAnalysis(result);
			userDetailInfo = userDetailInfoAnalysis.getUserDetailInfo();
		} catch (IOException e) {
			e.printStackTrace();
			userDetailInfo = null;
		}
		return userDetailInfo;
	}
	
	@Override
	protected void onPostExecute(UserDetailInfoModel result) {
		super.onPostExecute(result);
		// The listener is called only with a non-null model, so a failed fetch produces no
		// callback.
		if(result!=null&&userDetailListener!=null){
			userDetailListener.getUserDetailResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetUserDetailListener getUserDetailListener() {
		return userDetailListener;
	}

	public void setUserDetailListener(GetUserDetailListener userDetailListener) {
		this.userDetailListener = userDetailListener;
	}

	public interface GetUserDetailListener{
		void getUserDetailResult(UserDetailInfoModel userDetailInfoModel);
	}
}
