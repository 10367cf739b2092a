/*
 * Loads one page of consultation messages for a shop and user. onPreExecute shows a loading
 * dialog. doInBackground builds an XML request, posts it through CommonApplication.getInfo and
 * parses the reply with GetGoodsConsultAnalysis. onPostExecute passes a non-null list to the
 * listener and then dismisses the dialog. Any exception during fetch or parse yields a null list
 * and no callback.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GetGoodsConsultAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetGoodsConsultFromNet extends
		AsyncTask<Void, Void, ArrayList<MessageModel>> {

	private Dialog loadingDialog;
	private String shopkey;
	private String userkey;
	private String fromNum;
	private String toNum;

	public static interface GetConusltListListener {
		void getConsultListResult(ArrayList<MessageModel> messageModels);
	}

	private  GetConusltListListener GetConusltListListener;

	public GetGoodsConsultFromNet(Context context, String userKey,
			String shopkey, String fromNum, String toNum) {

		// The dialog is built when the task is constructed, so the context must be able to host a
		// dialog at that point.
		loadingDialog = Common.LoadingDialog(context);
		this.shopkey = shopkey;
		this.userkey = userKey;
		this.fromNum = fromNum;
		this.toNum = toNum;
	}

	/**
	 * Builds the request XML from the consult module and list-info interface, the shopkey and
	 * userkey parameters, and fromNum/toNum as the paging range. String.valueOf turns a null bound
	 * into the text "null".
	 */
	private String getGoodsListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.CONSULT_MODULAY,
				XFJYUtils.CONSULT_LIST_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		params.put("userkey", userkey);
		String requestXml = XmlUtils.createXML(headModel, params, false, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return requestXml;
	}

	@Override
	protected ArrayList<MessageModel> doInBackground(Void... params) {
		ArrayList<MessageModel> messageModels = null;
		try {
			String xml = CommonApplication.getInfo(getGoodsListRequest(), 2);
			GetGoodsConsultAnalysis getMessageAnalysis = new GetGoodsConsultAnalysis(
					xml);
			messageModels = getMessageAnalysis.getMessageModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageModels;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(ArrayList<MessageModel> result) {
		super.onPostExecute(result);
		if (result != null) {
			GetConusltListListener.getConsultListResult(result);
		}
		// The dialog is dismissed whether or not a list arrived.
		loadingDialog.dismiss();
	}

	public GetConusltListListener getGetConusltListListener() {
		return GetConusltListListener;
	}

	public void setGetConusltListListener(GetConusltListListener getConusltListListener) {
		GetConusltListListener = getConusltListListener;
	}


}
