package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.GetConsultTypeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.ConsultModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心咨询栏：只传 userkey 时取用户最新一条咨询（及未读的商家回复数），
 * 只传 shopkey 时取商家最新一条收到的咨询（及未回复数）。两个 key 原样交回监听，调用方据此区分。
 */
public class GetConsultTypeFromNet extends AsyncTask<Void, Void, ConsultModel> {

	private GetConsultTypeListener getConsultTypeListener;

	private String userKey;
	private String shopKey;

	public GetConsultTypeFromNet(String userKey, String shopKey) {
		this.userKey = userKey == null ? "" : userKey;
		this.shopKey = shopKey == null ? "" : shopKey;
	}

	private String getConsultTypeRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.CONSULT_MODULAY, XFJYUtils.CONSULT_TYPE_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", userKey);
		params.put("shopkey", shopKey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ConsultModel doInBackground(Void... params) {
		ConsultModel consultModel = null;
		// 未登录（用户）或不是商家时不请求
		if (userKey.equals("") && shopKey.equals("")) {
			return null;
		}
		try {
			String resultXml = CommonApplication.getInfo(getConsultTypeRequest(), 2);
			consultModel = new GetConsultTypeAnalysis(resultXml).getConsultModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return consultModel;
	}

	@Override
	protected void onPostExecute(ConsultModel result) {
		super.onPostExecute(result);
		// 没有可查的 key 时不回调（未登录商家时的商家咨询栏本就隐藏）
		if (getConsultTypeListener != null && !(userKey.equals("") && shopKey.equals(""))) {
			getConsultTypeListener.getConsultTypeResult(result, userKey, shopKey);
		}
	}

	public interface GetConsultTypeListener {
		void getConsultTypeResult(ConsultModel consultModel, String userKey, String shopkey);
	}

	public GetConsultTypeListener getGetConsultTypeListener() {
		return getConsultTypeListener;
	}

	public void setGetConsultTypeListener(GetConsultTypeListener getConsultTypeListener) {
		this.getConsultTypeListener = getConsultTypeListener;
	}

}
