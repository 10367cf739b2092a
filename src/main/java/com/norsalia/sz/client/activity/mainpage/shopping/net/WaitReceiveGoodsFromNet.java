/*
 * Fetches one page of the current user's orders in a caller-chosen status and delivers them as
 * MyOrderListGoodsModel items to a GetWaitReceiveGoodsListener. It follows the same flow as the
 * evaluation list task. It uses the INTERFACE_RECEIVE_ORDER_LIST head under COMMENT_MODULAY, and
 * orderstatus is passed in instead of fixed. MyOrderAnalysis parses the XML reply on the worker
 * thread. The loading dialog is shown and dismissed only while the host activity is not finishing.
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
 * @description 待收货商品列表
 *
 */
public class WaitReceiveGoodsFromNet extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>>{

	private Dialog loadingDialog;
	private String orderstatus;
	private int fromNum;
	private int toNum;
	private Activity activity;
	/**
	 * The context is cast to Activity, so any other Context type throws ClassCastException here.
	 * orderstatus is stored as given and sent verbatim, including null.
	 */
	public WaitReceiveGoodsFromNet(Context context, String orderstatus, int fromNum, int toNum) {
		loadingDialog = Common.LoadingDialog(context);
		this.orderstatus = orderstatus;
		this.fromNum = fromNum;
		this.toNum = toNum;
		activity = (Activity)context;
	}
	
	private String getReceiveRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_RECEIVE_ORDER_LIST);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// USER_KEY is read when the request is built in doInBackground, not when the task is
		// constructed.
		map.put("userkey", CommonApplication.USER_KEY);
		map.put("orderstatus", orderstatus);		// 订单状态
		// fromNum and toNum become the paging strings, for example 1 and 10 become "1" and "10".
		String requestStr = XmlUtils.createXML(headModel, map, true, true, String.valueOf(fromNum),String.valueOf(toNum));
		return requestStr;
	}
	@Override
	protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
		ArrayList<MyOrderListGoodsModel> shopGoodsMap = null;
		try {
			// An IOException skips parsing and leaves shopGoodsMap null.
			String xmlObject = CommonApplication.getInfo(getReceiveRequestStr(), 6);//返回的xml字符串。
			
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
			getWaitReceiveGoodsListener.getWaitReceiveResult(result);
		}
		// The isFinishing check avoids dismissing the dialog of an activity that is closing.
		if(!activity.isFinishing() && loadingDialog.isShowing())loadingDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The isShowing guard keeps an already visible dialog from being shown a second time.
		if(!activity.isFinishing() && !loadingDialog.isShowing())loadingDialog.show();
	}
	
	private GetWaitReceiveGoodsListener getWaitReceiveGoodsListener;
	
	public GetWaitReceiveGoodsListener getGetWaitReceiveGoodsListener() {
		return getWaitReceiveGoodsListener;
	}

	public void setGetWaitReceiveGoodsListener(GetWaitReceiveGoodsListener getWaitReceiveGoodsListener) {
		this.getWaitReceiveGoodsListener = getWaitReceiveGoodsListener;
	}

	public interface GetWaitReceiveGoodsListener{
		void getWaitReceiveResult(ArrayList<MyOrderListGoodsModel> list);
	}
}
