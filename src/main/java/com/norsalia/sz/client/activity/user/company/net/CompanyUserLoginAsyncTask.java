/*
 * Sends a company login request off the main thread and delivers the parsed reply to a listener. A
 * loading dialog, built from the given context, is shown in onPreExecute. doInBackground posts the
 * request XML through CommonApplication.getInfo and parses the reply with
 * GetCompanyLoginResultAnalysis. onPostExecute hides the dialog and calls the listener. The
 * listener must be set before execute, because onPostExecute calls it without a null check.
 */
package com.norsalia.sz.client.activity.user.company.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.user.company.analysis.GetCompanyLoginResultAnalysis;
import com.norsalia.sz.client.activity.user.company.model.CompanyLoginResultModel;
import com.norsalia.sz.client.common.CommonApplication;

import java.io.IOException;

/**
 * @function 商家登陆
 * 
 */
public class CompanyUserLoginAsyncTask extends AsyncTask<Void, Void,CompanyLoginResultModel> {
	
	private Dialog loadingDialog;
	private String requestXml;
	private GetCompanyLoginResultListener getCompanyLoginResultListener;
	public CompanyUserLoginAsyncTask(Context context,String requestXml) {
		this.requestXml = requestXml;
		// The dialog is created here rather than in onPreExecute, so the task must be constructed
		// with a context that can show dialogs, typically the calling activity.
		loadingDialog = Common.LoadingDialog(context);
	}
	
	@Override
	protected CompanyLoginResultModel doInBackground(Void... arg0) {
		CompanyLoginResultModel companyLoginResultModel = null;
		try {
			String xml = CommonApplication.getInfo(requestXml,1);
			GetCompanyLoginResultAnalysis getCompanyLoginResultAnalysis = new GetCompanyLoginResultAnalysis(xml);
			// The parser may itself return null or a partly filled model; either is passed on
			// unchanged.
			companyLoginResultModel = getCompanyLoginResultAnalysis.getCompanyLoginResultModel();
		} catch (IOException e) {
			// On an I/O failure the model stays null, which the listener receives as the failure
			// signal.
			e.printStackTrace();
		}
		return companyLoginResultModel;
	}

	@Override
	protected void onPostExecute(CompanyLoginResultModel result) {
		super.onPostExecute(result);
		// Dismissing before the callback ensures the dialog is gone even if the listener starts
		// another screen or finishes the activity.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Both branches pass the same value, so the listener always runs once and gets null on any
		// failure.
		if(result!=null){
			  getCompanyLoginResultListener.getCompanyLoginResult(result);
		}else{
			getCompanyLoginResultListener.getCompanyLoginResult(null);
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}

	public GetCompanyLoginResultListener getGetCompanyLoginResultListener() {
		return getCompanyLoginResultListener;
	}

	public void setGetCompanyLoginResultListener(
			GetCompanyLoginResultListener getCompanyLoginResultListener) {
		this.getCompanyLoginResultListener = getCompanyLoginResultListener;
	}
	
	/**
	 * @function 商家登陆回调
	 */
	public interface GetCompanyLoginResultListener{
		void getCompanyLoginResult(CompanyLoginResultModel result);
	}
}
