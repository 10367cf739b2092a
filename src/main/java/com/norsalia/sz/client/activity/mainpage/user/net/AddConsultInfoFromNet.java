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
 * 添加商品咨询（用户留言）。与商家回复共用留言接口，addtype 为 "0" 表示咨询，"1" 表示回复。
 */
public class AddConsultInfoFromNet extends AsyncTask<Void, Void, String> {

	private Dialog loadingDialog;
	private AddConsultInfoListener addConsultInfoListener;

	private String goodskey;
	private String shopkey;
	private String msginfo;

	public AddConsultInfoFromNet(Context context, String goodskey, String shopkey, String msginfo) {
		loadingDialog = Common.LoadingDialog(context);
		this.goodskey = goodskey;
		this.shopkey = shopkey;
		this.msginfo = msginfo;
	}

	private String addConsultRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_ADD_MESSAGE);
		Map<String, Object> params = new HashMap<String, Object>();
		// 咨询人是当前登录用户
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("addtype", "0");
		params.put("goodskey", goodskey);
		params.put("shopkey", shopkey);
		params.put("msginfo", msginfo);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String resultCode = null;
		try {
			String resultXml = CommonApplication.getInfo(addConsultRequest(), 1);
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
		if (addConsultInfoListener != null) {
			addConsultInfoListener.addConsultResult(result);
		}
	}

	public interface AddConsultInfoListener {
		void addConsultResult(String resultCode);
	}

	public AddConsultInfoListener getAddConsultInfoListener() {
		return addConsultInfoListener;
	}

	public void setAddConsultInfoListener(AddConsultInfoListener addConsultInfoListener) {
		this.addConsultInfoListener = addConsultInfoListener;
	}

}
