/*
 * Requests refund-amount handling for one item of an order and passes the parsed ResultModel to a
 * listener. The item is identified by order code, goods order code, shop order code and sku key.
 * All values are fixed at construction, and the request is built and sent in the background step
 * under the refund-module header. A loading dialog covers the call and is dismissed in
 * onPostExecute in every case. The listener is skipped when the network call throws an
 * IOException, because the result is then null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetReturnMoneyResultAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RefundMoneyInfoAsyncTask extends AsyncTask<Void, Void, String>
{
	/** 退款/退货的listener */
	private RefundMoneyInfoListener refundMoneyInfoListener;
	/** 订单号 */
	private String ordercode;
	/** 用户id */
	private String userkey;
	/** 商品订单号 */
	private String goodsordercode;
	/** 商品key */
	private String skukey;
	/** 店铺订单号 */

	private String oredershopcode;

	/** 退款金额 */

	private String refundmoney;

	/**
	 * This dialog is created in the constructor, shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private Dialog loadingDialog;

	public RefundMoneyInfoAsyncTask(Context context, String ordercode,
			String userkey, String goodsordercode, String skukey,
			String oredershopcode, String refundmoney)
	{
		this.loadingDialog = Common.LoadingDialog(context);
		this.ordercode = ordercode;
		this.userkey = userkey;
		this.goodsordercode = goodsordercode;
		this.skukey = skukey;
		this.oredershopcode = oredershopcode;
		this.refundmoney = refundmoney;
	}

	/**
	 * 退款/退货的申请
	 * 
	 * @return
	 */
	public String updateBuyerRequest()
	{
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.REFUND_MONEY_INFO);

		// Six entries are sent, one per constructor value apart from the context. Each key is the
		// field name the request carries.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ordercode", ordercode);
		map.put("userkey", userkey);
		map.put("goodsordercode", goodsordercode);
		map.put("skukey", skukey);
		// The key is spelled like the field, so changing either spelling changes the request that
		// is sent.
		map.put("oredershopcode", oredershopcode);
		map.put("refundmoney", refundmoney);

		String xml = XmlUtils.createXML(headModel, map, false, true, null, null);

		return xml;

	}

	@Override
	protected String doInBackground(Void... params)
	{
		String xml = null;
		try
		{

			// An IOException is printed and leaves xml null, so onPostExecute only dismisses the
			// dialog.
			xml = CommonApplication.getInfo(updateBuyerRequest(), 6);

		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return xml;
	}

	@Override
	protected void onPostExecute(String result)
	{

		super.onPostExecute(result);

		if (result != null)
		{

			// The reply is parsed on the UI thread with the refund-specific
			// GetReturnMoneyResultAnalysis, and the whole ResultModel is forwarded.
			GetReturnMoneyResultAnalysis getResultCodeAnalysis = new GetReturnMoneyResultAnalysis(
					result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();

			if (refundMoneyInfoListener != null)
			{
				refundMoneyInfoListener.refundMoneyInfoResult(resultModel);
			}

		}
		// The dismiss runs whether or not a reply arrived, after any listener call.
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute()
	{

		super.onPreExecute();
		loadingDialog.show();
	}

	public RefundMoneyInfoListener getRefundMoneyInfoListener()
	{
		return refundMoneyInfoListener;
	}

	public void setRefundMoneyInfoListener(
			RefundMoneyInfoListener refundMoneyInfoListener)
	{
		this.refundMoneyInfoListener = refundMoneyInfoListener;
	}

	public interface RefundMoneyInfoListener
	{
		void refundMoneyInfoResult(ResultModel resultModel);
	}
}
