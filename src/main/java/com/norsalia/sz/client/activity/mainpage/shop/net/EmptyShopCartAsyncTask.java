/*
 * Clears the cart for one shop and hands the parsed ResultModel to a listener. The constructor
 * stores the shop key and builds a loading dialog. onPreExecute shows the dialog, and
 * doInBackground builds and sends the request. onPostExecute parses a non-null reply, calls the
 * listener and then dismisses the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 清空店铺购物车
 *
 */
public class EmptyShopCartAsyncTask extends AsyncTask<Void, Void, String>{

	private Dialog loadingDialog;
	private EmptyShopCartListener emptyShopCartListener;
	
	private String shopkey;
	
	public EmptyShopCartAsyncTask(Context context,String shopkey){
		
		loadingDialog = Common.LoadingDialog(context);
		this.shopkey = shopkey ;
	}
	
	private String emptyShopCartRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.INTERFACE_EMPTY_CART);
		Map<String,Object> params = new HashMap<String,Object>();
		// The current user key is sent under the parameter name "usertoken", not "userkey" as in
		// the other requests in this package.
		params.put("usertoken", CommonApplication.USER_KEY);
		params.put("shopkey", shopkey);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestStr ;
	}

	@Override
	protected String doInBackground(Void... params) {
		String log = null;
		try {
			String requestStr = emptyShopCartRequest();
			// This call passes 3 as the second argument, where the collect tasks pass 1 and the
			// goods list passes 2.
			log = CommonApplication.getInfo(requestStr, 3);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return log;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null reply skips the listener. Otherwise the listener is called without a null check,
		// so it must be set before execute.
		if (result != null) {
			GetResultCodeAnalysis resultCodeAnalysis = new GetResultCodeAnalysis(result);
			ResultModel resultModel = resultCodeAnalysis.getResultCode();
			emptyShopCartListener.emptyShopCartResult(resultModel);
		}
		loadingDialog.dismiss();
	}
	
	public interface EmptyShopCartListener{
		void emptyShopCartResult(ResultModel resultModel);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public EmptyShopCartListener getEmptyShopCartListener() {
		return emptyShopCartListener;
	}

	public void setEmptyShopCartListener(EmptyShopCartListener emptyShopCartListener) {
		this.emptyShopCartListener = emptyShopCartListener;
	}

}
