/*
 * Sends a request that adds one goods item to a user's collection and reports the server's result
 * code. The constructor builds a loading dialog and stores the six request values. onPreExecute
 * shows the dialog, and doInBackground turns the values into an XML request and sends it with
 * CommonApplication.getInfo. onPostExecute parses the reply into a result code, passes it to the
 * optional listener and then dismisses the dialog.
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

public class AddGoodsCollectAsyncTask extends AsyncTask<Void, Void, String>{
	private Dialog loadingDialog;
	private String userkey;
	private String typekey;
	private String goodskey;
	private String goodsname;
	private String price;
	private String goodspic;
	private AddGoodsCollectListener addGoodsCollectListener;
	
	public AddGoodsCollectAsyncTask(Context context,String userkey,
			String typekey,String goodskey,String goodsname,String price,String goodspic){
		// The dialog is built once per task from the caller's Context and is reused by both
		// UI-thread callbacks.
		loadingDialog = Common.LoadingDialog(context);
		this.userkey = userkey ;
		this.typekey = typekey ;
		this.goodskey = goodskey ;
		this.goodsname = goodsname ;
		this.price = price ;
		this.goodspic = goodspic ;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	private String addCollectRequest(){
		// Each field becomes a request parameter keyed by its own name; a null field is still put
		// into the map, as a null value.
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_COLLECT_GOODS_MODULAY, XFJYUtils.INTERFACE_COLLECT_GOODS);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userkey", userkey);
		params.put("typekey", typekey);
		params.put("goodskey", goodskey);
		params.put("goodsname", goodsname);
		params.put("price", price);
		params.put("goodspic", goodspic);
		// The request carries no from/to values here, unlike the goods list request in
		// GetAllGoodsFromNet, which passes them as strings.
		String requestStr = XmlUtils.createXML(headModel, params, false, true, null, null);
		return requestStr ;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// log stays null if building or sending the request throws; the exception is printed and
		// swallowed, so onPostExecute receives null.
		String log = null;
		try {
			String addCollectRequestStr = addCollectRequest();
			log = CommonApplication.getInfo(addCollectRequestStr, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// On a null reply the listener is never called and only the dialog is dismissed.
		if (result != null) {
			GetResultCodeAnalysis resultCodeAnalysis = new GetResultCodeAnalysis(result);
			String resultCode = resultCodeAnalysis.getResultCode().getResultCode();
			if (addGoodsCollectListener!=null) {
				addGoodsCollectListener.AddGoodsCollectResult(resultCode);
			}
		}
		// The dialog is dismissed after the listener returns, so it is still open while the
		// callback runs.
		loadingDialog.dismiss();
	}
	
	public interface AddGoodsCollectListener{
		void AddGoodsCollectResult(String log);
	}

	public AddGoodsCollectListener getAddGoodsCollectListener() {
		return addGoodsCollectListener;
	}

	public void setAddGoodsCollectListener(
			AddGoodsCollectListener addGoodsCollectListener) {
		this.addGoodsCollectListener = addGoodsCollectListener;
	}

}
