/*
 * Sends a buyer's return-shipment details, namely the logistics company and waybill code, for one
 * order item and reports the order value from the reply. The constructor stores five strings.
 * updateBuyerRequest packs them into an XML request with a REFUND_MODULAY /
 * UPDATE_BUYER_REFUND_INFO header, and doInBackground sends it on a worker thread. onPostExecute
 * parses the reply on the UI thread and notifies the listener.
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
 * 买家退货物流信息反馈的异步任务
 * 
 */
public class UpdateBuyerRefundAsyncTask extends AsyncTask<Void, Void, String> {

	private String ordercode;
	private String userkey;
	private String skukey;
	private String logisticscompany;
	private String waybillcode;

	/**
	 * The parameter order is ordercode, then userkey, then skukey; values are stored unchecked, so
	 * nulls pass straight into the request.
	 */
	public UpdateBuyerRefundAsyncTask(String ordercode, String userkey, String skukey,
			String logisticscompany,String waybillcode) {
		super();
		this.ordercode = ordercode;
		this.userkey = userkey;
		this.skukey = skukey;
		this.logisticscompany = logisticscompany;
		this.waybillcode = waybillcode;
	}

	/**
	 * Called from doInBackground on the worker thread. The map keys become the parameter names,
	 * and the third createXML argument here is false.
	 */
	public String updateBuyerRequest() {

		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.UPDATE_BUYER_REFUND_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ordercode", ordercode);
		params.put("userkey", this.userkey);
		params.put("skukey", this.skukey);
		params.put("logisticscompany", logisticscompany);
		params.put("waybillcode", waybillcode);
		String string = XmlUtils.createXML(headModel, params, false, true,
				null, null);
		return string;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String info = null;
		try {
			// If an IOException occurs, the trace is printed and info stays null, so the listener
			// is not called.
			info = CommonApplication.getInfo(updateBuyerRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Without a response nothing is reported. Otherwise the listener gets the order value,
		// which the local name calls resultCode.
		if (result != null) {
			GetOrderCodeValueAnalysis getResultCodeAnalysis = new GetOrderCodeValueAnalysis(
					result);
			String resultCode = getResultCodeAnalysis.getOrderValue();
			if (updateBuyerInfoListener != null) {

				updateBuyerInfoListener.updateBuyerInfoResult(resultCode);
			} 
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * This field is read only in onPostExecute, so it must be assigned before the task finishes.
	 */
	private UpdateBuyerInfoListener updateBuyerInfoListener;

	public interface UpdateBuyerInfoListener {
		void updateBuyerInfoResult(String resultCode);
	}

	public UpdateBuyerInfoListener getUpdateBuyerInfoListener() {
		return updateBuyerInfoListener;
	}

	public void setUpdateBuyerInfoListener(
			UpdateBuyerInfoListener updateBuyerInfoListener) {
		this.updateBuyerInfoListener = updateBuyerInfoListener;
	}

}
