/*
 * Fetches the number of goods in a shop's cart as JSON and maps it onto ShopCartNumModel with
 * fastjson on the UI thread. The listener gets the model on success, and null when the response is
 * null or fails to parse. It is not null-checked, so it must be set before execute.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCartNumModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 获取购物车里面的商品数量
 */
public class GetShopCartNumAsyncTask extends AsyncTask<Void, Void, String> {
	private GetShopCartNumListener getShopCartNumListener;
	
	private String shopKey;
	
	public GetShopCartNumAsyncTask(Context context,String shopKey) {
		super();
		this.shopKey = shopKey;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// The URL is built from the shop key, and onPostExecute treats the response as JSON.
		String xml = CommonApplication.getJson(XFJYUtils.getShopCartNum(shopKey));
		return xml;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try{
			if(result != null){
				ShopCartNumModel shopCartNumModel = JSON.parseObject(result,ShopCartNumModel.class);
				getShopCartNumListener.getShopCartNumResult(shopCartNumModel);
			}else{
				getShopCartNumListener.getShopCartNumResult(null);
			}
		}catch(Exception e){
			e.printStackTrace();
			getShopCartNumListener.getShopCartNumResult(null);
		}	
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetShopCartNumListener getGetShopCartNumListener() {
		return getShopCartNumListener;
	}

	public void setGetShopCartNumListener(GetShopCartNumListener getShopCartNumListener) {
		this.getShopCartNumListener = getShopCartNumListener;
	}

	public interface GetShopCartNumListener {
		void getShopCartNumResult(ShopCartNumModel shopCartNumModel);
	}
}
