/*
 * Resubmits a changed refund application and passes the parsed result model to a listener. The
 * constructor stores seven strings. The private changeRefundRequestStr packs them into an XML
 * request with a REFUND_MODULAY / CHANGE_RETURN_MONEY_APPLY header, and doInBackground sends it on
 * a worker thread. onPostExecute parses the reply with GetReturnMoneyResultAnalysis on the UI
 * thread and hands the model to the listener.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetReturnMoneyResultAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * 
 * 买家同意问门店重申请退货的异步任务
 * 
 */
public class UserChangeRefundAsyncTask extends AsyncTask<Void, Void, String> {
	
	private String refundkey;
	/**
	 * The refund amount is kept and sent as a string, so any number formatting is up to the
	 * caller.
	 */
	private String refundmoney;
    private String refundstatus;
    private String refundreason;
    private String refundtype;
    private String applycause;
    /**
     * This value is sent as the affixurl parameter without being checked or changed.
     */
    private String affixurl;


	/**
	 * The argument order is refundkey, refundstatus, then refundmoney, which differs from the
	 * field order; swapping the status and money arguments would go unnoticed, since both are
	 * strings.
	 */
	public UserChangeRefundAsyncTask(String refundkey, String refundstatus,
			String refundmoney, String refundreason,
			String refundtype,  String applycause,String affixurl) {
		super();
		this.refundkey = refundkey;
		this.refundstatus = refundstatus;
		this.refundmoney = refundmoney;
		this.refundreason = refundreason;
		this.refundtype = refundtype;
		this.applycause = applycause;
		this.affixurl = affixurl;
	}

	/**
	 * Runs on the worker thread through doInBackground. Each field becomes one map entry keyed by
	 * its parameter name, and the third createXML argument here is false.
	 */
	private String changeRefundRequestStr() {
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.CHANGE_RETURN_MONEY_APPLY);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("refundkey", refundkey);
		params.put("refundmoney", refundmoney);
		params.put("refundstatus", refundstatus);
		params.put("refundreason", refundreason);
		params.put("refundtype", refundtype);
		params.put("applycause", applycause);
		params.put("affixurl", affixurl);
		String requestStr = XmlUtils.createXML(headModel, params, false, true,
				null, null);

		return requestStr;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String info = null;
		try {
			// On IOException the trace is printed and null is returned, so no callback happens.
			info = CommonApplication.getInfo(changeRefundRequestStr(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Only a non-null reply is parsed; the listener then receives the whole result model
		// rather than a single code.
		if (result != null) {
			GetReturnMoneyResultAnalysis getResultCodeAnalysis = new GetReturnMoneyResultAnalysis(
					result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			if (changeRefundListener != null) {

				changeRefundListener.changeRefundResult(resultModel);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * This field is read only in onPostExecute, so the listener must be set before the task
	 * finishes.
	 */
	private ChangeRefundListener changeRefundListener;

	public interface ChangeRefundListener {
		void changeRefundResult(ResultModel resultModel);
	}

	public ChangeRefundListener getChangeRefundListener() {
		return changeRefundListener;
	}

	public void setChangeRefundListener(ChangeRefundListener changeRefundListener) {
		this.changeRefundListener = changeRefundListener;
	}


}
