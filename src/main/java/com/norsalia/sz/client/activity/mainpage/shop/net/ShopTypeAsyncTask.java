/*
 * Loads every category type of one shop and hands the list to a listener. getTypeRequest builds an
 * XML request from a header, the shop key and the current user key as a token. doInBackground
 * sends it through CommonApplication.getInfo and parses the reply with ShopTypeAnalysis. A loading
 * dialog covers the request: it is shown in onPreExecute and dismissed in onPostExecute.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.ShopTypeAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopTypeAsyncTask extends AsyncTask<Void, Void, ArrayList<ShopTypeModel>> {

	private Dialog loadingDialog;
	private ShopTypeListener shopTypeListener;
	private String shopkey;

	public ShopTypeAsyncTask(Context context, String shopkey) {
		super();
		loadingDialog = Common.LoadingDialog(context);
		this.shopkey = shopkey;
	}

	/**
	 * 获取类型请求
	 */
	public String getTypeRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY,
				XFJYUtils.QUERY_SHOP_ALL_TYPE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		// The token is read from the global user key when the request is built on the worker
		// thread, not when the task is created.
		params.put("token", CommonApplication.USER_KEY);
		// No page range is requested, so both bounds are null, unlike the paged goods list
		// request.
		String xml = XmlUtils.createXML(headModel, params, false, true, null,
				null);

		return xml;
	}

	@Override
	protected ArrayList<ShopTypeModel> doInBackground(Void... params) {
		ArrayList<ShopTypeModel> typeModels = null;
		// Network or parsing failures are caught here and leave typeModels null.
		try {
			String responseXml = CommonApplication.getInfo(getTypeRequest(), 2);
			ShopTypeAnalysis getTypeAnalysis = new ShopTypeAnalysis(responseXml);
			typeModels = getTypeAnalysis.getTypeModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeModels;
	}

	@Override
	protected void onPostExecute(ArrayList<ShopTypeModel> result) {
		super.onPostExecute(result);
		// A null result produces no callback; for any other result the listener must already be
		// set.
		if (result != null) {
			shopTypeListener.getAllTypeResult(result);
		}
		// Dismissed whether or not the listener was called.
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public ShopTypeListener getShopTypeListener() {
		return shopTypeListener;
	}

	public void setShopTypeListener(ShopTypeListener shopTypeListener) {
		this.shopTypeListener = shopTypeListener;
	}

	/**
	 * 
	 * @Description:店铺所有类型
	 * 
	 */
	public interface ShopTypeListener {
		void getAllTypeResult(ArrayList<ShopTypeModel> typeModels);
	};
}
