/*
 * Loads the specification options of one goods item. The constructor optionally creates a loading
 * dialog. doInBackground posts an XML request and parses the reply with GetGoodsScaleAnalysis.
 * onPostExecute hides the dialog and hands the list to the listener together with the goods key.
 * Dialog calls are skipped once the activity is finishing.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GetGoodsScaleAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetGoodsScaleAsyncTask extends
		AsyncTask<Void, Void, ArrayList<ScaleModel>> {

	private GetScaleListener getScaleListener;
	private String goodsKey;
	private String vkey;

	/**
	 * Set from the constructor and checked again in onPreExecute. When it is false, loadingDialog
	 * stays null.
	 */
	private boolean isShowLading ;
	
	private Dialog loadingDialog;
	private Activity activity;

	public interface GetScaleListener {
		void getScaleResult(String goodsKey, ArrayList<ScaleModel> scaleModels);
	}

	public GetGoodsScaleAsyncTask(Context context, String goodsKey, String vkey, boolean isShowLoading) {
		super();
		this.goodsKey = goodsKey;
		this.vkey = vkey;
		// The context must be an Activity, since isFinishing is checked before each dialog call.
		// Any other Context makes this cast throw.
		this.activity = (Activity) context;
		isShowLading = isShowLoading;
		if(isShowLoading){
			loadingDialog = Common.LoadingDialog(context);
		}
	}

	private String getSkuRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.INTERFACE_QUERY_GOODS_SCALE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goodskey", goodsKey);
		// The type parameter is always sent as 0, alongside the goods key and vkey.
		params.put("type",0);
		params.put("vkey", vkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<ScaleModel> doInBackground(Void... arg0) {
		ArrayList<ScaleModel> list = null;
		try {
			String resultXml = CommonApplication.getInfo(getSkuRequest(), 2);
			GetGoodsScaleAnalysis getGoodsScaleAnalysis = new GetGoodsScaleAnalysis(
					resultXml);
			list = getGoodsScaleAnalysis.GetGoodsScale();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<ScaleModel> result) {
		super.onPostExecute(result);
		if(!activity.isFinishing()){
			// The null check covers tasks built without a loading dialog.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		if (result != null && getScaleListener != null) {
			// The goods key is returned with the list so the listener can match the result to the
			// item it asked about. A null list or missing listener means no callback.
			getScaleListener.getScaleResult(goodsKey, result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!activity.isFinishing()){
			if(isShowLading && loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
	}


	public GetScaleListener getGetScaleListener() {
		return getScaleListener;
	}

	public void setGetScaleListener(GetScaleListener getScaleListener) {
		this.getScaleListener = getScaleListener;
	}

}
