package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @todo 查询登录用户的未读消息数量
 * 
 */
public class GetNotReadNewsNumFromNet_New extends AsyncTask<Void, Void, NotReadNumModel> {
	private GetNotReadNewsNumListener getNotReadNewsNumListener;
	private String userKey;

	public GetNotReadNewsNumFromNet_New(String userKey) {
		this.userKey = userKey;
	}

	/**
	 * 未读消息数地址：SERVER_URL + "json/queryNotReadNewsNum?userkey=..."，
	 * 返回 {"resultcode":"0","count":"n"}
	 */
	private String getNotReadNewsNumUrl() {
		String key = userKey == null ? "" : userKey;
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return XFJYUtils.SERVER_URL + "json/queryNotReadNewsNum?userkey=" + key;
	}

	@Override
	protected NotReadNumModel doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(getNotReadNewsNumUrl());
		if (resultJson == null || resultJson.equals("")) {
			return null;
		}
		String resultCode = JsonUtils.getInstance().parserJson(resultJson, "resultcode");
		if (resultCode == null || !resultCode.equals("0")) {
			return null;
		}
		NotReadNumModel notReadNumModel = new NotReadNumModel();
		notReadNumModel.setResultcode(resultCode);
		notReadNumModel.setCount(JsonUtils.getInstance().parserJson(resultJson, "count"));
		return notReadNumModel;
	}

	@Override
	protected void onPostExecute(NotReadNumModel result) {
		super.onPostExecute(result);
		// 查询失败时不回调，角标保持原样
		if (result != null && getNotReadNewsNumListener != null) {
			getNotReadNewsNumListener.queryNotReadNewsNumResult(result);
		}
	}

	public GetNotReadNewsNumListener getGetNotReadNewsNumListener() {
		return getNotReadNewsNumListener;
	}

	public void setGetNotReadNewsNumListener(GetNotReadNewsNumListener getNotReadNewsNumListener) {
		this.getNotReadNewsNumListener = getNotReadNewsNumListener;
	}

	/* 接口回掉 */
	public interface GetNotReadNewsNumListener {
		public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel);
	}
}
