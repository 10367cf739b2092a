/*
 * Removes a shop from a user's collection and reports the server's result code. The constructor
 * takes the user and shop keys and builds a loading dialog. onPreExecute shows the dialog, and
 * doInBackground builds and sends the delete request to the shop module. onPostExecute parses the
 * reply, passes the code to an optional listener and always dismisses the dialog.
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
 * 删除收藏
 *
 */
public class DeleteShopsCollectAsyncTask extends AsyncTask<Void, Void, String>{
	private Dialog loadingDialog;
	private String userkey;
	private String shopkey;
	private DeleteShopsCollectListener deleteShopsCollectListener;
	
	public DeleteShopsCollectAsyncTask(Context context,String userkey,String shopkey){
		loadingDialog = Common.LoadingDialog(context);
		this.userkey = userkey ;
		this.shopkey = shopkey ;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	private String deleteCollectRequest(){
		// Only the user and shop keys are sent; no name or picture is needed for removal.
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_DELETE_SHOP_COLLECTION);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userkey", userkey);
		params.put("shopkey", shopkey);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestStr ;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String log = null;
		try {
			// The request is built and sent in one expression, and an IOException leaves log null.
			log = CommonApplication.getInfo(deleteCollectRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return log;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null reply skips parsing and the callback, leaving only the dismissal below.
		if (result != null) {
			GetResultCodeAnalysis resultCodeAnalysis = new GetResultCodeAnalysis(result);
			String resultCode = resultCodeAnalysis.getResultCode().getResultCode();
			if (deleteShopsCollectListener!=null) {
				deleteShopsCollectListener.deleteShopsCollectResult(resultCode);
			}
		}
		// The dialog is closed after any callback, on both the success path and the null path.
		loadingDialog.dismiss();
	}
	
	public interface DeleteShopsCollectListener{
		void deleteShopsCollectResult(String log);
	}

	public DeleteShopsCollectListener getDeleteShopsCollectListener() {
		return deleteShopsCollectListener;
	}

	public void setDeleteShopsCollectListener(DeleteShopsCollectListener deleteShopsCollectListener) {
		this.deleteShopsCollectListener = deleteShopsCollectListener;
	}

}
