/*
 * Fetches the detail of one goods item. onPreExecute shows a loading dialog, and doInBackground
 * posts an XML request through CommonApplication.getInfo. onPostExecute parses the reply with
 * GoodsDetailAnalysis2 on the UI thread. It calls the listener once, with the model, or with null
 * when the reply is missing or parsing throws. The listener must therefore be set before execute.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsDetailAnalysis2;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;

public class GetGoodsDetailAsyncTask extends
		AsyncTask<Void, Void, String> {
	
	public interface getGoodsDetailListener{
		void getGoodsDetailResult(GoodsModel2 goodsModel);
	}
	private getGoodsDetailListener getGoodsDetailListener;
	private Context context;
	private  String goodsKey;
	private Dialog loadingDialog;
	
	public GetGoodsDetailAsyncTask(Context context, String goodsKey) {
		super();
		this.context = context;
		this.goodsKey = goodsKey;
	}
	
	/**
	 * The request carries the current user key as token and the goods key, with no paging range.
	 * The user's longitude and latitude are added only when CommonApplication.baseLocation is
	 * known.
	 */
	private String getItemDetailRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_GOODS_MODULAY, XFJYUtils.INTERFACE_GOODS_DETAIL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", CommonApplication.USER_KEY);
		params.put("goodskey", goodsKey);
		if(CommonApplication.baseLocation != null){
			params.put("userlongitude", CommonApplication.baseLocation.getLongitude());
			params.put("userlatitude", CommonApplication.baseLocation.getLatitude());
		}

		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			info = CommonApplication.getInfo(getItemDetailRequest(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result != null){
			try {
				// Parsing runs here on the UI thread rather than in doInBackground, so parse
				// exceptions are caught here and reported to the listener as null.
				GoodsDetailAnalysis2 goodsDetailAnalysis = new GoodsDetailAnalysis2(result);
				GoodsModel2 goodsModel = goodsDetailAnalysis.getGoodsModels();
				getGoodsDetailListener.getGoodsDetailResult(goodsModel);
			} catch (Exception e) {
				e.printStackTrace();
				getGoodsDetailListener.getGoodsDetailResult(null);
			}
		}else{
			getGoodsDetailListener.getGoodsDetailResult(null);
		}
		// The showing check leaves a dialog that is no longer visible alone.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created lazily on the first onPreExecute, on the UI thread, and reused if
		// it already exists.
		if(loadingDialog == null){
			loadingDialog = Common.LoadingDialog(context);
		}
		loadingDialog.show();
	}

	public getGoodsDetailListener getGetGoodsDetailListener() {
		return getGoodsDetailListener;
	}

	public void setGetGoodsDetailListener(getGoodsDetailListener getGoodsDetailListener) {
		this.getGoodsDetailListener = getGoodsDetailListener;
	}

}
