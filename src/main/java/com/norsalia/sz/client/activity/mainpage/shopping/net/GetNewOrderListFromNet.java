/*
 * Loads a page of the user's latest orders, filtered by a flag, and passes the parsed list to a
 * listener while a loading dialog is shown. The dialog is created in the constructor, shown in
 * onPreExecute, and dismissed in onPostExecute, each time only while the activity is not
 * finishing. doInBackground builds the request with getOrderListRequest, sends it, and parses the
 * reply with MyOrderAnalysis; any exception yields null. A null list is not delivered, so the
 * listener hears only about loads that return a list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetNewOrderListFromNet extends AsyncTask<Void, Void, ArrayList<MyOrderListGoodsModel>>{
	private Dialog loadingDialog;
	private Activity activity;

	private String userkey;
	private String flag;
	private int fromNum;
	private int toNum;
	
	private GetNewOrderListListener getNewOrderListListener;
	
	public GetNewOrderListFromNet(Context context,String userkey,String flag,int fromNum,int toNum){
		loadingDialog = Common.LoadingDialog(context);
		// Requires an Activity context; the cast fails with a ClassCastException for any other
		// Context.
		activity = (Activity)context;
		this.userkey = userkey;
		this.flag = flag;
		this.fromNum = fromNum;
		this.toNum = toNum;
	}
	
	/**
	 * @Description:组合获取最新订单列表请求报文
	 * @return
	 * @Return String
	 */
	private String getOrderListRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.NEW_ORDER_LIST);
		//1.协议数据
		Map<String, Object> bodyHashMap = new HashMap<String, Object>();
		bodyHashMap.put("userkey", userkey);
		bodyHashMap.put("flag", flag);
		// fromNum and toNum page the list, e.g. 0 and 9 are sent as the strings "0" and "9".
		String requestXml = XmlUtils.createXML(headModel, bodyHashMap, true, true, String.valueOf(fromNum), String.valueOf(toNum));
		
		return requestXml;
	}
	
	@Override
	protected ArrayList<MyOrderListGoodsModel> doInBackground(Void... arg0) {
		ArrayList<MyOrderListGoodsModel> myOrderModelList = null;
		try {
			//1.得到xml字符串
			String xml = CommonApplication.getInfo(getOrderListRequest(), 6);
			//2.获取列表数据
			MyOrderAnalysis orderAnalysis = new MyOrderAnalysis(xml);
			myOrderModelList = orderAnalysis.getShopGoodsMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myOrderModelList;
	}

	@Override
	protected void onPostExecute(ArrayList<MyOrderListGoodsModel> myOrderModelList) {
		super.onPostExecute(myOrderModelList);
		
		// A null list skips the listener entirely, so on failure the caller only sees the dialog
		// disappear; when the list is non-null the listener is called without a null check and
		// must already be set.
		if(myOrderModelList!=null){
			getNewOrderListListener.getNewOrderList(myOrderModelList);
		}
		// Dismissal is skipped while the activity is finishing, the same guard used when showing
		// the dialog.
		if(!activity.isFinishing()){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!activity.isFinishing()){
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
	}
	
	/**
	 * @Description:获取最新订单数据监听器接口
	 *
	 */
	public interface GetNewOrderListListener{
		public void getNewOrderList(ArrayList<MyOrderListGoodsModel> myOrderModelList);
	}
	
	/**   
	 * @Description:得到最新订单数据监听器方法
	 * @return
	 * @Return GetNewOrderListListener
	 */
	public GetNewOrderListListener getGetNewOrderListListener() {
		return getNewOrderListListener;
	}

	/**   
	 * @Description:设置最新订单数据监听器方法
	 * @param getNewOrderListListener
	 * @Return void
	 */
	public void setGetNewOrderListListener(
			GetNewOrderListListener getNewOrderListListener) {
		this.getNewOrderListListener = getNewOrderListListener;
	}
}
