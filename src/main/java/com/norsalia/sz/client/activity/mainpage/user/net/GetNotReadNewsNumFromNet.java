package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.activity.mainpage.user.model.NewsNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @todo 按设备号（IMEI）查询未读消息数量，已读由 UpdateNotReadNewsFromNet 更新
 * 
 */
public class GetNotReadNewsNumFromNet extends AsyncTask<Void, Void, NewsNumModel> {
	private GetNewsNumListener getNewsNumListener;
	private String macCode;

	public GetNotReadNewsNumFromNet(String macCode) {
		this.macCode = macCode;
	}

	/**
	 * 未读消息数地址：SERVER_URL + "json/queryNotReadNews?mac=..."，
	 * 返回 {"resultcode":"0","count":"n"}
	 */
	private String getNotReadNewsUrl() {
		String mac = macCode == null ? "" : macCode;
		try {
			mac = URLEncoder.encode(mac, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return XFJYUtils.SERVER_URL + "json/queryNotReadNews?mac=" + mac;
	}

	@Override
	protected NewsNumModel doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(getNotReadNewsUrl());
		if (resultJson == null || resultJson.equals("")) {
			return null;
		}
		NewsNumModel newsNumModel = new NewsNumModel();
		newsNumModel.setResultcode(JsonUtils.getInstance().parserJson(resultJson, "resultcode"));
		newsNumModel.setCount(JsonUtils.getInstance().parserJson(resultJson, "count"));
		return newsNumModel;
	}

	@Override
	protected void onPostExecute(NewsNumModel result) {
		super.onPostExecute(result);
		// 调用方自行判断 resultcode，取不到数据时传 null
		if (getNewsNumListener != null) {
			getNewsNumListener.queryNewsNumResult(result);
		}
	}

	public GetNewsNumListener getGetNewsNumListener() {
		return getNewsNumListener;
	}

	public void setGetNewsNumListener(GetNewsNumListener getNewsNumListener) {
		this.getNewsNumListener = getNewsNumListener;
	}

	/* 接口回掉 */
	public interface GetNewsNumListener {
		public void queryNewsNumResult(NewsNumModel newsNumModel);
	}
}
