/*
 * Downloads activity types as JSON and converts them into a list of DiscountModel objects for a
 * listener. The URL is fixed in the constructor, and doInBackground returns the raw text from
 * CommonApplication.getJson. onPostExecute parses that text with fastjson on the UI thread. The
 * listener receives the list, or null when the reply is null or empty or parsing throws.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.activity.mainpage.shop.model.DiscountModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.util.ArrayList;
import java.util.Map;

public class GetDiscountFromNet extends AsyncTask<Void, Void, String>{
	private GetDiscountListener getDiscountListener;
	private String url;
	
	public GetDiscountFromNet(){
		
		// The URL is the shared JSON base constant followed by a fixed path.
		url = XFJYUtils.GET_ALL_GOODS_TYPE_JSON_URL + "goods/category/queryActivityTypeList.json";
	}
	
	public interface GetDiscountListener {
		public abstract void getTypeResult(
				ArrayList<DiscountModel> typeModels);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String rv = null;
		rv = CommonApplication.getJson(url);
		return rv;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// Both a null reply and an empty string count as no data and produce a null callback.
		if (rv != null && !rv.equals("")) {
			synchronized (rv) {
				try {
					// The reply is expected to be a top-level object whose "typeList" entry is an
					// array of objects.
					Map<String,Object> map = (Map<String,Object>) JSON.parse(rv);
					JSONArray jsonArray = (JSONArray) map.get("typeList");
					ArrayList<DiscountModel> typeModels = new ArrayList<DiscountModel>();
					// An empty array produces an empty list, which is passed on rather than null.
					// For each element, the four string fields are copied, and a missing key
					// yields null from getString.
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						DiscountModel typeModel = new DiscountModel();
						typeModel.setName(jsonObject.getString("name"));
						typeModel.setActivityTypeSign(jsonObject.getString("activityTypeSign"));
						typeModel.setIcon(jsonObject.getString("icon"));
						typeModel.setDescription(jsonObject.getString("description"));
						typeModels.add(typeModel);
					}
					if (typeModels != null ) {
						getDiscountListener.getTypeResult(typeModels);
					}
				} catch (Exception e) {
					// Any exception, including a missing "typeList" that makes size() throw on
					// null, is reported to the listener as null.
					getDiscountListener.getTypeResult(null);
					e.printStackTrace();
				}
			}
		} else {
			getDiscountListener.getTypeResult(null);
		}
	}
	
	public GetDiscountListener getGetDiscountListener() {
		return getDiscountListener;
	}

	public void setGetDiscountListener(
			GetDiscountListener getDiscountListener) {
		this.getDiscountListener = getDiscountListener;
	}
	
}
