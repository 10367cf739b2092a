/*
 * Fetches one page of the current user's orders that are waiting for evaluation and delivers them
 * as MyOrderListGoodsModel items to a GetWaitAppriseListener. The request filters on a fixed
 * orderstatus of "4" and iscomment "1", and its page range comes from fromNum and toNum. The XML
 * reply is parsed by MyOrderAnalysis on the worker thread. onPostExecute then hands any non-null
 * list to the listener. The loading dialog is shown and dismissed only while the host activity is
 * not finishing.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.MyOrderAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @description 待评价商品
 */
public class WaitAppriseGoodsFromNet extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>>{

	private Dialog loadingDialog;
	private int fromNum;
	private int toNum;
	private Activity activity;
	/**
	 * The context is cast to Activity, so passing any other Context type throws ClassCastException
	 * here. The activity is kept for the isFinishing checks around the dialog.
	 */
	public WaitAppriseGoodsFromNet(Context context, int fromNum, int toNum) {
		loadingDialog = Common.LoadingDialog(context);
		this.fromNum = fromNum;
		this.toNum = toNum;
		activity = (Activity)context;
	}
	
	private String getAppriseListRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_ORDER_LIST);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// USER_KEY is read when the request is built in doInBackground, not when the task is
		// constructed.
		map.put("userkey", CommonApplication.USER_KEY);
		map.put("orderstatus", "4");
		map.put("iscomment", "1");		// 是否评价，1代表未评价
		// fromNum and toNum are sent as strings to mark the page range, for example 1 and 10
		// become "1" and "10".
		String requestStr = XmlUtils.createXML(headModel, map, true, true, String.valueOf(fromNum),String.valueOf(toNum));
		return requestStr;
	}
	@Override
	protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
		ArrayList<MyOrderListGoodsModel> shopGoodsMap = null;
		try {
			// An IOException skips parsing and leaves shopGoodsMap null.
			String xmlObject = CommonApplication.getInfo(getAppriseListRequestStr(), 6);//返回的xml字符串。
			
			MyOrderAnalysis myOrderAnalysis = new MyOrderAnalysis(xmlObject);
			shopGoodsMap = myOrderAnalysis.getShopGoodsMap();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shopGoodsMap;
	}

	@Override
	protected void onPostExecute(ArrayList<MyOrderListGoodsModel> result) {
		super.onPostExecute(result);
		// The listener is called only for a non-null list, so it must be set before execute.
		if(result!=null){
			getWaitAppriseListener.getWaitAppriseResult(result);
		}
		// The isFinishing check avoids touching the dialog of an activity that is closing.
		if(!activity.isFinishing() && loadingDialog.isShowing())loadingDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The isShowing guard keeps an already visible dialog from being shown a second time.
		if(!activity.isFinishing() && !loadingDialog.isShowing())loadingDialog.show();
	}
	
	private GetWaitAppriseListener getWaitAppriseListener;
	
	public GetWaitAppriseListener getGetWaitAppriseListener() {
		return getWaitAppriseListener;
	}

	public void setGetWaitAppriseListener(GetWaitAppriseListener getWaitAppriseListener) {
		this.getWaitAppriseListener = getWaitAppriseListener;
	}

	public interface GetWaitAppriseListener{
		void getWaitAppriseResult(ArrayList<MyOrderListGoodsModel> list);
	}
}
