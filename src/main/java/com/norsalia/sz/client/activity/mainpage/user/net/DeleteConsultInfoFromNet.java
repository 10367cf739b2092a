package com.norsalia.sz.client.activity.mainpage.user.net;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 删除一条商品咨询：用户删除自己的咨询时传 userkey，商家删除收到的咨询时传 shopkey，另一个传 ""。
 */
public class DeleteConsultInfoFromNet extends AsyncTask<Void, Void, String> {

	private Dialog loadingDialog;
	private DeleteConsultInfoListener deleteConsultInfoListener;

	private String msgkey;
	private String userkey;
	private String shopkey;

	public DeleteConsultInfoFromNet(Context context, String msgkey, String userkey, String shopkey) {
		loadingDialog = Common.LoadingDialog(context);
		this.msgkey = msgkey;
		this.userkey = userkey;
		this.shopkey = shopkey;
	}

	private String deleteConsultRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.CONSULT_MODULAY, XFJYUtils.CONSULT_DELETE_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("msgkey", msgkey);
		params.put("userkey", userkey);
		params.put("shopkey", shopkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String resultCode = null;
		try {
			String resultXml = CommonApplication.getInfo(deleteConsultRequest(), 1);
			ResultModel resultModel = new GetResultCodeAnalysis(resultXml).getResultCode();
			if (resultModel != null) {
				resultCode = resultModel.getResultCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 请求失败时返回 null
		if (deleteConsultInfoListener != null) {
			deleteConsultInfoListener.deleteConsultResult(result);
		}
	}

	public interface DeleteConsultInfoListener {
		void deleteConsultResult(String resultCode);
	}

	public DeleteConsultInfoListener getDeleteConsultInfoListener() {
		return deleteConsultInfoListener;
	}

	public void setDeleteConsultInfoListener(DeleteConsultInfoListener deleteConsultInfoListener) {
		this.deleteConsultInfoListener = deleteConsultInfoListener;
	}

}
