/*
 * Sends an update to a refund request for one order item and reports back both the server's order
 * value and the refund status that was sent. The constructor stores nine strings.
 * deleteFriendRequest builds an XML request with a REFUND_MODULAY / UPDATE_REFUND_INFO header, and
 * doInBackground posts it on a worker thread. onPostExecute parses the reply on the UI thread and
 * calls the listener.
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
 * 商品订单同意退款申请的请求
 * 
 */

public class ShopUpdateRefundAsyncTask extends AsyncTask<Void, Void, String> {
	//订单交易编号
	private String ordercode;
	/**
	 * This is the key of the item inside the order, sent as skukey.
	 */
	private String skukey;
	//商品订单号
	private String goodsordercode;
	//退款状态

	private String refundstatus;
	//拒绝退款理由
	private String refuseexplain;
	//选择的地址
	private String address;
	//选择的退货类型
	private String refundtype;
	/**
	 * Sent unchanged under the key istime; this class does not otherwise use it.
	 */
	private String istime;
	//商家的userkey
	private String userkey;
	
	
	/**
	 * Arguments are stored exactly as given, with userkey first, so callers must match this order
	 * rather than the field order.
	 */
	public ShopUpdateRefundAsyncTask(String userkey,String ordercode, String skukey,
			String goodsordercode,String refundstatus,String refuseexplain,String address,String refundtype,String istime) {
		super();
		this.userkey = userkey;
		this.ordercode = ordercode;
		this.skukey = skukey;
		this.address = address;
		this.goodsordercode = goodsordercode;
		this.refundstatus = refundstatus;
		this.refuseexplain = refuseexplain;
		this.refundtype = refundtype;
		this.istime = istime;
	}

		
	/**
	 * Runs on the worker thread via doInBackground. Each stored field becomes one map entry whose
	 * key is the parameter name in the request; null values are kept in the map as they are.
	 */
	public String deleteFriendRequest() {

		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.UPDATE_REFUND_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", this.userkey);
		params.put("ordercode", ordercode);
		params.put("skukey", this.skukey);
		params.put("goodsordercode", goodsordercode);
		params.put("refundstatus", refundstatus);
		params.put("refuseexplain", refuseexplain);
		//退货地址
		params.put("address", address);
		//商家选择的退货类型
		params.put("refundtype", refundtype);
		params.put("istime",istime);
		
		
		String string = XmlUtils.createXML(headModel, params, true, true,
				null, null);
		return string;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String info = null;
		try {
			// An IOException leaves info null after printing the trace, and onPostExecute then
			// reports nothing.
			info = CommonApplication.getInfo(deleteFriendRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only a non-null reply triggers the callback.
		if (result != null) {
			GetOrderCodeValueAnalysis getOrderCodeValueAnalysis = new GetOrderCodeValueAnalysis(
					result);
			String codevalue = getOrderCodeValueAnalysis.getOrderValue();
			if (updateShopRefundListener != null) {

				// The stored refundstatus is passed back alongside the parsed value, so one
				// listener can tell which requested status the reply belongs to. For example, a
				// task built with refundstatus "3" reports (orderValue, "3").
				updateShopRefundListener.updateShopRefundResult(codevalue,refundstatus);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	/**
	 * This field is read only in onPostExecute, so it must be set before the task finishes.
	 */
	private UpdateShopRefundListener updateShopRefundListener;

	public interface UpdateShopRefundListener {
		void updateShopRefundResult(String orderAnalysis,String status);
	}

	public UpdateShopRefundListener getUpdateShopRefundListener() {
		return updateShopRefundListener;
	}

	
	public void setUpdateShopRefundListener(
			UpdateShopRefundListener updateShopRefundListener) {
		this.updateShopRefundListener = updateShopRefundListener;
	}

}
