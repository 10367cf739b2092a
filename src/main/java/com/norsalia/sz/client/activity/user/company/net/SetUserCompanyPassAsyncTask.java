/*
 * Sends the request that sets the company safe password and reports the server's result code to a
 * listener. It follows the same sequence as the login task: show a loading dialog, post the XML in
 * the background and parse only the result code, then dismiss the dialog and call back on the main
 * thread. A null result means the request or its parsing failed.
 */
package com.norsalia.sz.client.activity.user.company.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;

import java.io.IOException;

/**
 * @function 设置商家服务安全密码
 * 
 */
public class SetUserCompanyPassAsyncTask extends AsyncTask<Void, Void,String> {

	private Dialog loadingDialog;
	private String requestXml;
	private SetCompanyPassListener setCompanyPassListener;
	public SetUserCompanyPassAsyncTask(Context context,String requestXml) {
		loadingDialog = Common.LoadingDialog(context);
		this.requestXml = requestXml;
	}
	@Override
	protected String doInBackground(Void... arg0) {
		// Stays null when getInfo throws, so callers must treat null as failure.
		String resultCode = null;
		try {
			String xml = CommonApplication.getInfo(requestXml,1);
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(xml);
			// Only the code string is kept from the parsed reply; any description text is dropped.
			resultCode = getResultCodeAnalysis.getResultCode().getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// The listener is called unconditionally, so it must be set before execute.
		setCompanyPassListener.setCompanyPassResult(result);
	}
	
	public SetCompanyPassListener getSetCompanyPassListener() {
		return setCompanyPassListener;
	}
	public void setSetCompanyPassListener(
			SetCompanyPassListener setCompanyPassListener) {
		this.setCompanyPassListener = setCompanyPassListener;
	}



	/**
	 * @function 设置商家安全密码成功回调
	 *
	 */
	public interface SetCompanyPassListener{
		void setCompanyPassResult(String result);
	}

}
