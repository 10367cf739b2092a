/*
 * Adds a shop to a user's collection and reports the server's result code. The constructor stores
 * the user, type, shop key, shop name and picture, and builds a loading dialog. onPreExecute shows
 * the dialog, and doInBackground builds the XML request for the shop module's add-collection
 * interface and sends it. onPostExecute parses the reply, notifies an optional listener and
 * dismisses the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加店铺收藏
 *
 */
public class AddShopsCollectAsyncTask extends AsyncTask<Void, Void, String>{
	private Dialog loadingDialog;
	private String userkey;
	private String typekey;
	private String shopkey;
	private String shopname;
	private String shoppic;
	private AddShopsCollectListener addShopsCollectListener;
	
	public AddShopsCollectAsyncTask(Context context,String userkey,
			String typekey,String shopkey,String shopname,String shoppic){
		loadingDialog = Common.LoadingDialog(context);
		this.userkey = userkey ;
		this.typekey = typekey ;
		this.shopkey = shopkey ;
		this.shopname = shopname ;
		this.shoppic = shoppic ;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	private String addCollectRequest(){
		// The five fields become request parameters under their own names; the map key order does
		// not matter to the call.
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_ADD_SHOP_COLLECTION);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userkey", userkey);
		params.put("typekey", typekey);
		params.put("shopkey", shopkey);
		params.put("shopname", shopname);
		params.put("shoppic", shoppic);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestStr ;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String log = null;
		try {
			String addCollectRequestStr = addCollectRequest();
			// Only IOException is caught here. An IOException leaves log null, which onPostExecute
			// turns into a plain dismissal with no callback.
			log = CommonApplication.getInfo(addCollectRequestStr, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return log;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The result code string is taken from the parsed ResultModel. If no listener is set, the
		// code is simply discarded.
		if (result != null) {
			GetResultCodeAnalysis resultCodeAnalysis = new GetResultCodeAnalysis(result);
			String resultCode = resultCodeAnalysis.getResultCode().getResultCode();
			if (addShopsCollectListener!=null) {
				addShopsCollectListener.AddShopsCollectResult(resultCode);
			}
		}
		// The dialog is dismissed whether or not a reply arrived and whether or not a listener
		// exists.
		loadingDialog.dismiss();
	}
	
	public interface AddShopsCollectListener{
		void AddShopsCollectResult(String log);
	}

	public AddShopsCollectListener getAddShopsCollectListener() {
		return addShopsCollectListener;
	}

	public void setAddShopsCollectListener(AddShopsCollectListener addShopsCollectListener) {
		this.addShopsCollectListener = addShopsCollectListener;
	}

}
