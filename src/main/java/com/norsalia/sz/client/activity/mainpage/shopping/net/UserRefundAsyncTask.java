/*
 * Submits a refund application for one order item to the server in the background and passes the
 * parsed result code to an optional listener. The constructor stores every refund field and
 * creates the loading dialog. onPreExecute shows the dialog on the UI thread. doInBackground
 * builds the XML message with addRefundRequestStr and sends it. onPostExecute parses the reply
 * with GetResultCodeAnalysis, notifies the listener and dismisses the dialog. When the request
 * fails with an IOException the result is null, so the listener gets no call at all, but the
 * dialog is still dismissed.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

public class UserRefundAsyncTask extends AsyncTask<Void, Void, String> {
	private Dialog loadingDialog;
	private String userkey;
	private String ordercode;
	private String goodsordercode;
	private String oredershopcode;
	private String refundmoney;
	private String refundstatus;
	private String refundreason;
	private String refundtype;
	private String applycause;
	private String affixurl;
	private String skukey;
	private String refundtime;
	
	/**
	 * The dialog is created here from the caller's context, so the task has to be built with a
	 * context that can host a dialog. The strings are stored as given, with no checks, and nulls
	 * go into the request map unchanged.
	 */
	public UserRefundAsyncTask(Context context,String userkey,String ordercode,String goodsordercode,
			String oredershopcode,String refundmoney,String refundstatus,String refundreason,String refundtype,
			String applycause,String affixurl,String skukey,String refundtime){
		loadingDialog = Common.LoadingDialog(context);
		this.userkey = userkey;
		this.ordercode = ordercode;
		this.goodsordercode = goodsordercode;
		this.oredershopcode = oredershopcode;
		this.refundmoney = refundmoney;
		this.refundstatus = refundstatus;
		this.refundreason = refundreason;
		this.refundtype = refundtype;
		this.applycause = applycause;
		this.affixurl = affixurl;
		this.skukey = skukey;
		this.refundtime = refundtime;
	}
	
	/** 网络请求消息包  */
	private String addRefundRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.ADD_REFUND_INFO);
		
		// The map keys become the request fields. "oredershopcode" is the exact key sent, so
		// renaming it would change the message the server receives.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userkey", userkey);
		map.put("ordercode", ordercode);
		map.put("goodsordercode", goodsordercode);
		map.put("oredershopcode", oredershopcode);
		map.put("refundmoney", refundmoney);
		map.put("refundstatus", refundstatus);
		map.put("refundreason", refundreason);
		map.put("refundtype", refundtype);
		map.put("applycause", applycause);
		map.put("affixurl", affixurl);
		map.put("skukey", skukey);
		map.put("refundtime", refundtime);
		
		// The last two arguments are null here, while the list tasks in this package pass their
		// fromNum and toNum as strings in these positions.
		String requestStr = XmlUtils.createXML(headModel, map, true, true, null, null);
		return requestStr;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String xmlObject = null;//返回的xml字符串。
		try {
			// This runs on the worker thread. An IOException leaves xmlObject null, which
			// onPostExecute reads as "no reply".
			xmlObject = CommonApplication.getInfo(addRefundRequestStr(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return xmlObject;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			// The listener is optional, and when none is set the parsed model is dropped.
			if(userRefundListener!=null){
				userRefundListener.userRefundResult(resultModel);
			}
		}
		// The dialog is dismissed whether or not a reply arrived. Dialog.dismiss can throw
		// IllegalArgumentException once the dialog's window has been detached, for example when
		// its activity closed during the request.
		try {
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This runs on the UI thread before doInBackground, so the dialog is visible for the whole
		// request.
		loadingDialog.show();
	}
	
	/**
	 * The listener has to be set before the task finishes, because it is only read in
	 * onPostExecute.
	 */
	private UserRefundListener userRefundListener;
	
	public UserRefundListener getUserRefundListener() {
		return userRefundListener;
	}

	public void setUserRefundListener(UserRefundListener userRefundListener) {
		this.userRefundListener = userRefundListener;
	}

	public interface UserRefundListener{
		void userRefundResult(ResultModel model);
	}
	
}
