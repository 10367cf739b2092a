/*
 * Submits a refund application for one order item and hands the server's parsed ResultModel to a
 * listener. All request values are supplied once through the constructor. They are placed in a
 * key-value map and written to XML in the background step. The loading dialog is shown in
 * onPreExecute and dismissed in onPostExecute whether or not a reply arrived. If the network call
 * throws an IOException, the result is null and the listener gets no callback, so a caller waiting
 * on it hears nothing for that run.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * 退货申请的接口
 * 
 * 
 */
public class NewRefundAsyncTask extends AsyncTask<Void, Void, String> {
	/** 退货申请的数据listener */
	private NewRefundListener newRefundListener;
	/** 进度 */
	private Dialog loadingDialog;
	/** 用户信息 */
	private String token;
	/** 订单号 */
	private String ordercode;
	/** 申请的退款金额 */
	private String refundmoney;
	/** 退款原因(类型) */
	private String refundreason;

	/** 退款类型 */
	private String refundtype;
	/** 退款退货的详细说明 */
	private String applycause;
	/** 申请图片路径 */
	private String affixurl;
	/** 商品的key */
	private String skukey;
	/** skuinfo,商品的名称 */
	private String skuinfo;

	/**
	 * 申请退货请求
	 * 
	 * @param context
	 * @param ordercode
	 *            订单号
	 * @param token
	 *            用户信息
	 * @param refundreason
	 *            退款原因
	 * @param refundtype
	 *            退款类型
	 * @param applycause
	 *            退款退货的详细说明
	 * @param affixurl
	 *            申请图片路径
	 * @param refundmoney
	 *            申请的退款金额
	 * @param skukey
	 *            商品skukey
	 * @param skuinfo
	 *            购买的商品名称
	 * 
	 */
	public NewRefundAsyncTask(Context context, String ordercode, String token,
			String refundreason, String refundtype, String applycause,
			String affixurl, String skuinfo, 
			String skukey, String refundmoney) {
		// The parameter order differs from the field and map order: skuinfo comes before skukey,
		// and refundmoney is last. Positional callers must follow this signature; for example,
		// swapping skuinfo and skukey sends the name as the key.
		loadingDialog = Common.LoadingDialog(context);

		this.token = token;
		this.ordercode = ordercode;
		this.refundmoney = refundmoney;
		this.refundreason = refundreason;
		this.refundtype = refundtype;
		this.applycause = applycause;
		this.affixurl = affixurl;
		this.skuinfo = skuinfo;
		this.skukey = skukey;

	}

	/**
	 * 申请退货请求
	 * 
	 * 
	 * @return
	 */
	private String addRefundRequestStr() {
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.NEW_ADD_REFUND_INFO);

		
		// Each key is the field name the request carries, so renaming a key changes what is sent
		// and not just local code. Values are put in exactly as they were passed to the
		// constructor.
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("token", token);
		map.put("ordercode", ordercode);
		map.put("refundmoney", refundmoney);
		map.put("refundreason", refundreason);
		map.put("refundtype", refundtype);
		map.put("applycause", applycause);
		map.put("affixurl", affixurl);
		map.put("skukey", skukey);
		map.put("skuinfo", skuinfo);

		// This request passes true as the third createXML argument, where every other request in
		// this package passes false. Check that flag before copying this builder into another
		// task.
		String xml = XmlUtils.createXML(headModel, map, true, true, null, null);

		return xml;
	}

	@Override
	protected String doInBackground(Void... params) {

		String xml = null;
		try {

			// This runs on the background thread. An IOException is printed and turned into a null
			// return, which onPostExecute uses to skip the listener.
			xml = CommonApplication.getInfo(addRefundRequestStr(), 6);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		if (result != null) {

			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
					result);
			// The reply is parsed on the UI thread before the listener is called. The whole
			// ResultModel is forwarded, not just its code.
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();

			if (newRefundListener != null) {
				newRefundListener.newRefundResult(resultModel);
			}

		}

		// The dismiss happens for both outcomes, after the listener has run when there is a
		// result.
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// The dialog is shown before doInBackground starts and stays up until onPostExecute
		// dismisses it.
		loadingDialog.show();

	}

	public NewRefundListener getNewRefundListener() {
		return newRefundListener;
	}

	public void setNewRefundListener(NewRefundListener newRefundListener) {
		this.newRefundListener = newRefundListener;
	}

	public interface NewRefundListener {
		void newRefundResult(ResultModel resultModel);
	}
}
