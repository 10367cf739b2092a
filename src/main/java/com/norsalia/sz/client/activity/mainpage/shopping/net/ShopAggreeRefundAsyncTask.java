/*
 * Sends a refund-handling decision for one order item and reports the order value from the
 * server's reply. The constructor stores nine strings. deleteFriendRequest packs them under a
 * REFUND_MODULAY / UPDATE_REFUND_INFO header into an XML request, and doInBackground sends it on a
 * worker thread. onPostExecute extracts the order value on the UI thread and passes it to the
 * listener, which must be set before the task completes.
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

public class ShopAggreeRefundAsyncTask extends AsyncTask<Void, Void, String> {
	//订单交易编号
	private String ordercode;
	/**
	 * This is the key of the item within the order, sent as the skukey parameter.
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
	 * Sent unchanged as the istime parameter; nothing in this class reads or checks it.
	 */
	private String istime;
	//商家的userkey
	private String userkey;
	
	
	/**
	 * The arguments come in a different order from the fields, with userkey first. Values are only
	 * stored, never checked, so a swapped or null argument reaches the request as it is.
	 */
	public ShopAggreeRefundAsyncTask(String userkey,String ordercode, String skukey,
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
	 * Runs inside doInBackground, so it executes on the worker thread. The map keys are the
	 * parameter names placed in the request, so renaming a key changes what the server receives.
	 * Null field values go into the HashMap as they are, since HashMap accepts null values.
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
			// An IOException is printed and info stays null, which makes onPostExecute skip the
			// listener.
			info = CommonApplication.getInfo(deleteFriendRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only a non-null response is parsed, and the listener receives whatever getOrderValue
		// returns without any further check.
		if (result != null) {
			GetOrderCodeValueAnalysis getOrderCodeValueAnalysis = new GetOrderCodeValueAnalysis(
					result);
			String codevalue = getOrderCodeValueAnalysis.getOrderValue();
			if (agreeShopRefundListener != null) {

				agreeShopRefundListener.updateAggreeRefundResult(codevalue);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * This field is read only in onPostExecute, so it can be set after execute() provided that
	 * happens before the task finishes.
	 */
	private AgreeShopRefundListener agreeShopRefundListener;

	public interface AgreeShopRefundListener {
		void updateAggreeRefundResult(String orderAnalysis);
	}

	public AgreeShopRefundListener getAgreeShopRefundListener() {
		return agreeShopRefundListener;
	}

	public void setAgreeShopRefundListener(
			AgreeShopRefundListener agreeShopRefundListener) {
		this.agreeShopRefundListener = agreeShopRefundListener;
	}

}
