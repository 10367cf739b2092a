/*
 * Loads one page of orders waiting to be picked for the current shop and delivers them as
 * WaitDealOrderModel items to a GetWaitPickOrderListener. The request is keyed by
 * CommonApplication.SHOP_KEY rather than a user key. It passes false as the first flag to
 * createXML, where the other tasks here pass true. MyWaitDealOrderAnalysis parses the reply on the
 * worker thread. The dialog is guarded only by isShowing, with no activity state check.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.MyWaitDealOrderAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealOrderModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description    待拣货列表网络请求
 *
 */
public class WaitPickOrderFromNet extends AsyncTask<String, Void, ArrayList<WaitDealOrderModel>>{

	private Dialog loadingDialog;
	private int fromNum;
	private int toNum;
	/**
	 * The context is used only to create the loading dialog, so unlike the sibling tasks it does
	 * not need to be an Activity.
	 */
	public WaitPickOrderFromNet(Context context, int fromNum, int toNum) {
		loadingDialog = Common.LoadingDialog(context);
		this.fromNum = fromNum;
		this.toNum = toNum;
	}
	
	private String getWatiDealRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.WAIT_DEAL_MODULAY, XFJYUtils.WAIT_DEAL_LIST);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// SHOP_KEY is read when the request is built on the worker thread.
		map.put("shopkey", CommonApplication.SHOP_KEY);
		// The page range is sent as strings, for example 0 and 20 become "0" and "20".
		String requestStr = XmlUtils.createXML(headModel, map, false, true, String.valueOf(fromNum),String.valueOf(toNum));
		return requestStr;
	}
	@Override
	protected ArrayList<WaitDealOrderModel> doInBackground(String... params) {
		ArrayList<WaitDealOrderModel> waitDealGoodsMap = null;
		try {
			// An IOException skips parsing and leaves waitDealGoodsMap null.
			String xmlObject = CommonApplication.getInfo(getWatiDealRequestStr(), 6);//返回的xml字符串。
			
			MyWaitDealOrderAnalysis myWaitDealOrderAnalysis = new MyWaitDealOrderAnalysis(xmlObject);
			waitDealGoodsMap = myWaitDealOrderAnalysis.getWaitDealGoodsMap();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return waitDealGoodsMap;
	}

	@Override
	protected void onPostExecute(ArrayList<WaitDealOrderModel> result) {
		super.onPostExecute(result);
		// The listener is called only for a non-null list, so it must be set before execute.
		if(result!=null){
			getWaitPickOrderListener.getWaitPickOrderResult(result);
		}
		// The dialog is dismissed whether or not data arrived.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
			
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The isShowing guard keeps an already visible dialog from being shown a second time.
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	private GetWaitPickOrderListener getWaitPickOrderListener;
	
	public GetWaitPickOrderListener getGetWaitPickOrderListener() {
		return getWaitPickOrderListener;
	}

	public void setGetWaitPickOrderListener(GetWaitPickOrderListener getWaitPickOrderListener) {
		this.getWaitPickOrderListener = getWaitPickOrderListener;
	}

	public interface GetWaitPickOrderListener{
		void getWaitPickOrderResult(ArrayList<WaitDealOrderModel> list);
	}
}
