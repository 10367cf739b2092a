/*
 * Sends a merchant's shipping confirmation for one order and reports the outcome together with the
 * order code. The constructor stores five strings. updateDeliveryRequest builds an XML request
 * with a COMMENT_MODULAY / UPDATE_BATCH_INFO header, and doInBackground sends it on a worker
 * thread. onPostExecute parses the reply on the UI thread. This task calls its listener even when
 * no reply arrived.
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
 * 商家发货确认的异步任务
 * 
 */
public class UpdateDeliveryAsyncTask extends AsyncTask<Void, Void, String> {

	private String ordercode;
	private String sendtime;
	private String sendtype;
	private String logisticscompany;
	private String waybillcode;

	/**
	 * All five values are stored as given; no user key is taken or sent by this task.
	 */
	public UpdateDeliveryAsyncTask(String ordercode, String sendtime, String sendtype,
			String logisticscompany,String waybillcode) {
		super();
		this.ordercode = ordercode;
		this.sendtime = sendtime;
		this.sendtype = sendtype;
		this.logisticscompany = logisticscompany;
		this.waybillcode = waybillcode;
	}

	/**
	 * Runs on the worker thread via doInBackground. The map keys are the request's parameter
	 * names, and the stored fields are sent unchanged.
	 */
	public String updateDeliveryRequest() {

		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,
				XFJYUtils.UPDATE_BATCH_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ordercode", ordercode);
		params.put("sendtime", this.sendtime);
		params.put("sendtype", sendtype);
		params.put("logisticscompany", logisticscompany);
		params.put("waybillcode", waybillcode);
		String string = XmlUtils.createXML(headModel, params, true, true,
				null, null);
		return string;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String info = null;
		try {
			// An IOException is printed and leaves info null, which leads to the null branch
			// below.
			info = CommonApplication.getInfo(updateDeliveryRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			GetOrderCodeValueAnalysis getResultCodeAnalysis = new GetOrderCodeValueAnalysis(
					result);
			String resultCode = getResultCodeAnalysis.getOrderValue();
			if (updateDeliveryListener != null) {

				// The stored ordercode is passed back so that a caller running several of these
				// tasks can match each result to its order.
				updateDeliveryListener.updateDeliveryResult(resultCode,ordercode);
			}
		}else if (updateDeliveryListener != null) {
			updateDeliveryListener.updateDeliveryResult(null,ordercode);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * This field is read only in onPostExecute, so it must be set before the task completes.
	 */
	private UpdateDeliveryListener updateDeliveryListener;

	public interface UpdateDeliveryListener {
		void updateDeliveryResult(String resultCode,String orderCode);
	}

	public UpdateDeliveryListener getUpdateDeliveryListener() {
		return updateDeliveryListener;
	}

	public void setUpdateDeliveryListener(
			UpdateDeliveryListener updateDeliveryListener) {
		this.updateDeliveryListener = updateDeliveryListener;
	}

}
