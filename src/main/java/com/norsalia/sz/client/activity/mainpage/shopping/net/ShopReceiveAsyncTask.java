/*
 * Reports to the server the receipt time for one item of a buyer's order and passes the order
 * value from the reply to a listener. The six constructor strings are stored and later packed by
 * updateReceiverRequest into an XML request with a REFUND_MODULAY / SHOP_RECEIVE_INFO header.
 * doInBackground sends that request on a worker thread. onPostExecute parses the reply on the UI
 * thread and calls the listener.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetOrderCodeValueAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 买家商品订单在商家界面里确认收货 时间显示的异步任务
 * 
 */
public class ShopReceiveAsyncTask extends AsyncTask<Void, Void, String> {
	private String userkey;
	private String ordercode;
	private String skukey;
	private String goodsordercode;
	/**
	 * The receipt time string is passed through as given; no format is checked here.
	 */
	private String receivertime;
	private String pricemarkkey;
	

	/**
	 * The parameters start with userkey and do not follow the assignment order; each value is
	 * stored without validation.
	 */
	public ShopReceiveAsyncTask(String userkey, String ordercode, String skukey,
			String goodsordercode,String receivertime,String pricemarkkey) {
		super();
		this.ordercode = ordercode;
		this.skukey = skukey;
		this.userkey = userkey;
		this.goodsordercode = goodsordercode;
		this.receivertime = receivertime;
		this.pricemarkkey = pricemarkkey;
		
	}



	/**
	 * Called from doInBackground, so it runs on the worker thread. The keys are the parameter
	 * names the server receives. The third createXML argument here is false.
	 */
	public String updateReceiverRequest() {

		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.SHOP_RECEIVE_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", this.userkey);
		params.put("ordercode", ordercode);
		params.put("skukey", this.skukey);
		params.put("goodsordercode", goodsordercode);
		params.put("receivertime", receivertime);
		params.put("pricemarkkey", pricemarkkey);
		String string = XmlUtils.createXML(headModel, params, false, true,
				null, null);
		return string;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String info = null;
		try {
			// On IOException the trace is printed and null is returned, so no callback follows.
			info = CommonApplication.getInfo(updateReceiverRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null response means the listener is not called at all; otherwise it gets the value
		// from getOrderValue unchecked.
		if (result != null) {
			GetOrderCodeValueAnalysis getResultCodeAnalysis = new GetOrderCodeValueAnalysis(
					result);
			String codevalue = getResultCodeAnalysis.getOrderValue();
			if (updateShopReceiveListener != null) {

				updateShopReceiveListener.updateShopReceiveResult(codevalue);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * This field is read only in onPostExecute, so the listener needs to be in place before the
	 * task completes.
	 */
	private UpdateShopReceiveListener updateShopReceiveListener;

	public interface UpdateShopReceiveListener {
		void updateShopReceiveResult(String orderCodeAnalysis);
	}
	
	public UpdateShopReceiveListener getUpdateShopReceiveListener() {
		return updateShopReceiveListener;
	}

	
	public void setUpdateShopReceiveListener(
			UpdateShopReceiveListener updateShopReceiveListener) {
		this.updateShopReceiveListener = updateShopReceiveListener;
	}




}
