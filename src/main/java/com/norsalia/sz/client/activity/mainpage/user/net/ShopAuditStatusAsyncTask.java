/*
 * Checks the audit status of a user's shop application by fetching JSON from the URL that
 * XFJYUtils.queryAuditStatusUrl builds for the given user key. On the main thread, the reply's
 * resultcode and resultdesc are copied into a ShopCollectNumModel, which is passed to the
 * listener. No other fields of the reply are read.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCollectNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo 查询此用户店铺资质申请的审核状态
 * 
 */
public class ShopAuditStatusAsyncTask extends
		AsyncTask<Void, Void, String> {
	private String userkey;
	private ShopAuditStatusListener shopAuditStatusListener;
	
	public ShopAuditStatusAsyncTask(String userkey) {
		this.userkey=userkey;
	}


	@Override
	protected String doInBackground(Void... arg0) {
		String resultJson = CommonApplication.getJson(XFJYUtils
				.queryAuditStatusUrl(userkey));
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// Parsing happens whenever a reply exists, even with no listener set. A null reply
			// means neither parsing nor a callback.
			ShopCollectNumModel shopCollectNumModel = parserJson(result);
			if(shopAuditStatusListener!=null){
				shopAuditStatusListener.shopAuditStatusResult(shopCollectNumModel);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	

	public ShopCollectNumModel parserJson(String jsonStr) {
		// Returned even when the JSON fails to parse, so the listener gets a model with unset
		// fields rather than null. For example, a reply of {"resultcode":"0"} fills only the code.
		ShopCollectNumModel shopCollectNumModel = new ShopCollectNumModel();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			if (!jObject.isNull("resultcode")) {
				shopCollectNumModel.setResultcode(jObject.getString("resultcode"));
			}
			if (!jObject.isNull("resultdesc")) {
				shopCollectNumModel.setResultdesc(jObject.getString("resultdesc"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCollectNumModel;
	}
	
	public ShopAuditStatusListener getShopAuditStatusListener() {
		return shopAuditStatusListener;
	}


	public void setShopAuditStatusListener(
			ShopAuditStatusListener shopAuditStatusListener) {
		this.shopAuditStatusListener = shopAuditStatusListener;
	}

	/* 接口回掉 */
	public interface ShopAuditStatusListener {
		public void shopAuditStatusResult(ShopCollectNumModel shopCollectNumModel );
	}
	
}
