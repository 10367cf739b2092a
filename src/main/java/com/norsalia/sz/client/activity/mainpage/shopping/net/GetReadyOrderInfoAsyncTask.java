/*
 * Sends an XML request for a pre-created order, built by the caller, and reports the parsed
 * OrderSureModel to a listener, optionally behind a loading dialog. The request text is given
 * whole to the constructor, so the task assembles no request of its own. doInBackground only
 * performs the network call. Parsing with OrderSureAnalysis happens in onPostExecute on the UI
 * thread, after the dialog is dismissed. A null or empty reply, including one left by an
 * IOException, gives the listener null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.OrderSureAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.common.CommonApplication;

import java.io.IOException;

/**
 * <p>标题:GetReadyOrderInfoAsyncTask.java</p>
 * <p>描述:获取预创建订单信息异步任务类</p>
 * 
 */
public class GetReadyOrderInfoAsyncTask extends AsyncTask<Void, Void, String> {
	//请求报文
	private String requestXml;
	//上下文
	private Activity activity;
	//加载对话框
	private Dialog loadingDialog;
	//是否需要加载
	private boolean isShowDialog;
	//获取预创建订单监听器
	private GetOrderSureListener getOrderSureListener;

	public GetReadyOrderInfoAsyncTask(Context context, String requestXml, boolean isShowDialog) {
		// Requires an Activity context; the cast fails with a ClassCastException for any other
		// Context.
		this.activity = (Activity) context;
		this.requestXml = requestXml;
		this.isShowDialog = isShowDialog;
		// The dialog exists only when isShowDialog is true, which is why onPreExecute and
		// onPostExecute check loadingDialog for null before touching it.
		if(isShowDialog){
			loadingDialog = Common.LoadingDialog(context);
		}
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String xml = null;
		try {
			xml = CommonApplication.getInfo(requestXml, 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	@Override
	protected void onPostExecute(String xml) {
		super.onPostExecute(xml);
		if (!activity.isFinishing()) {
			if (loadingDialog != null && isShowDialog) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}
		// An empty reply is treated the same as a failed request; for example, an IOException
		// leaves xml null and the listener receives null.
		if (xml != null && !xml.equals("")) {
			OrderSureAnalysis orderSureAnalysis = new OrderSureAnalysis(xml);
			OrderSureModel orderSureModel = orderSureAnalysis.GetOrderSureModel();
			// The listener is invoked without a null check in both branches, so
			// setGetOrderSureListener must be called before the task finishes.
			getOrderSureListener.getOrderSureResult(orderSureModel);
		} else {
			getOrderSureListener.getOrderSureResult(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing()) {
			if (loadingDialog != null && isShowDialog) {
				// Unlike the other tasks, show is called without an isShowing check; the dialog is
				// created per task instance in the constructor.
				loadingDialog.show();
			}
		}
	}

	/**
	 * <p>描述:获取预创建订单监听器接口</p>
	 *
	 */
	public interface GetOrderSureListener {
		/**
		 * @Description:获取预创建订单监听方法
		 * @param mOrderSureModel
		 * @Return void
		 */
		public void getOrderSureResult(OrderSureModel mOrderSureModel);
	}

	/**   
	 * @Description:获取预创建订单监听器方法
	 * @return
	 * @Return GetOrderSureListener
	 */
	public GetOrderSureListener getGetOrderSureListener() {
		return getOrderSureListener;
	}

	/**   
	 * @Description:设置预创建订单监听器方法
	 * @param getOrderSureListener
	 * @Return void
	 */
	public void setGetOrderSureListener(GetOrderSureListener getOrderSureListener) {
		this.getOrderSureListener = getOrderSureListener;
	}

}
