/*
 * Posts a reply to a shop message and hands the resulting code to a listener. Besides the message,
 * goods, shop and reply text given to the constructor, the request takes the user from
 * CommonApplication.USER_KEY and a fixed addtype of "1". Unlike the collect tasks, this task
 * parses the reply into a result code inside doInBackground. onPostExecute therefore only
 * dismisses the dialog and forwards either a string or null.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 添加店铺留言回复
 *
 */
public class AddShopReplyAsyncTask extends AsyncTask<Void, Void, String>{

	private Dialog loadingDialog;
	private AddShopReplyListener addShopReplyListener;
	
	private String msgkey;
	private String goodskey;
	private String shopkey;
	private String replyinfo;
	
	public AddShopReplyAsyncTask(Context context,String msgkey,
			String goodskey,String shopkey,String replyinfo){
		
		loadingDialog = Common.LoadingDialog(context);
		this.msgkey = msgkey ;
		this.goodskey = goodskey ;
		this.shopkey = shopkey ;
		this.replyinfo = replyinfo ;
	}
	
	private String addReplyRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_ADD_MESSAGE);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		// The same string constant "1" is sent for every reply this task makes.
		params.put("addtype", "1");
		params.put("msgkey", msgkey);
		params.put("goodskey", goodskey);
		params.put("shopkey", shopkey);
		params.put("replyinfo", replyinfo);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestStr ;
	}

	@Override
	protected String doInBackground(Void... params) {
		String log = null;
		try {
			String requestStr = addReplyRequest();
			String resultStr = CommonApplication.getInfo(requestStr, 1);
			// Parsing runs off the UI thread here, and any failure in building, sending or parsing
			// leaves log null.
			GetResultCodeAnalysis resultCodeAnalysis = new GetResultCodeAnalysis(resultStr);
			log = resultCodeAnalysis.getResultCode().getResultCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the listener runs, and the isShowing guard skips the call
		// when it is already closed.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Both branches forward result, so null reaches the listener as the failure case. A
		// listener must be set before execute, because it is called without a null check.
		if (result != null) {
			addShopReplyListener.addShopReplyResult(result);
		}else{
			addShopReplyListener.addShopReplyResult(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The guard avoids calling show on a dialog that is already visible.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	public interface AddShopReplyListener{
		void addShopReplyResult(String resultLog);
	}

	public AddShopReplyListener getAddShopReplyListener() {
		return addShopReplyListener;
	}

	public void setAddShopReplyListener(AddShopReplyListener addShopReplyListener) {
		this.addShopReplyListener = addShopReplyListener;
	}

}
