/*
 * Sends a user-profile update to the user-center interface in the background and reports the
 * server's result code to a listener. The constructor stores the profile values and creates a
 * loading dialog. onPreExecute shows the dialog, doInBackground turns the stored values into an
 * XML request and posts it through CommonApplication.getInfo, and onPostExecute parses the reply
 * and dismisses the dialog. Set the listener before calling execute, because onPostExecute reads
 * it once on the UI thread.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateUserAsyncTask extends AsyncTask<Void, Void, String>{
	Dialog loadingDialog;

	/**
	 * Pass -1 for sex or null for any string to leave that field out of the request. The dialog is
	 * created here so that it exists before onPreExecute shows it.
	 */
	public UpdateUserAsyncTask(Context context,int sex,String nickName ,String userKey,String birthDay,String idcard,String username,String address){
		this.sex = sex;
		this.address = address;
		this.nickName = nickName;
		this.userKey = userKey;
		this.birthDay = birthDay;
		this.idcard = idcard;
		this.username = username;
		this.loadingDialog = Common.LoadingDialog(context);
	}
	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			// An IOException is only logged and leaves result null, which onPostExecute treats as
			// having no reply.
			result = CommonApplication.getInfo(updateUserInfoRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// On a null reply the listener is not called and only the dialog is dismissed.
		if(result != null){
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			String resultCode = getResultCodeAnalysis.getResultCode().getResultCode();
			if(updateInfoListener != null){
				updateInfoListener.updateResult(resultCode);
			}
		}
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	private String updateUserInfoRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.UPDATE_USER_INFO);
		Map<String, Object> body = new HashMap<String, Object>();
		// Each field is added only when set: a sex of -1, null strings and strings still equal to
		// the literal 请填写 text are left out. The userkey field skips only the null check.
		if(sex != -1){
			body.put("sex", sex);
		}
		if(nickName != null&&!nickName.equals("请填写")){
			body.put("nickname", nickName);
		}
		if(userKey != null){
			body.put("userkey", userKey);
		}
		if(idcard != null&&!idcard.equals("请填写")){
			body.put("idcard", idcard);
		}
		if(birthDay != null&&!birthDay.equals("请填写")){
			body.put("birthday", birthDay);
		}
		if(address != null&&!address.equals("请填写")){
			body.put("address", address);
		}
		if(username != null&&!username.equals("请填写")){
			body.put("username", username);
		}
		String requestString = XmlUtils.createXML(headModel, body, false, true, null, null);
		return requestString;
	}
	int sex = -1;
	String nickName;
	String birthDay;
	private String address;
	private String idcard;
	String userKey;
	private String username;
	private UpdateInfoListener updateInfoListener;
	public UpdateInfoListener getUpdateInfoListener() {
		return updateInfoListener;
	}
	public void setUpdateInfoListener(UpdateInfoListener updateInfoListener) {
		this.updateInfoListener = updateInfoListener;
	}
	
	public interface UpdateInfoListener{
		public void updateResult(String result);
	}
	
	
	
}
