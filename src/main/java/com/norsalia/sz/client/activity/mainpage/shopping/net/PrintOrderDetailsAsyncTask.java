/*
 * Fetches print data for one order, identified by its order code, and delivers the parsed
 * PrintModel to a listener. A loading dialog covers the call. The request holds only the order
 * code under the print-info header. The reply is parsed by PrintDataAnalysis on the UI thread.
 * When the network call fails, the listener is not called, but the dialog is still dismissed.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.model.PrintModel;
import com.norsalia.sz.client.activity.user.company.print.PrintDataAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PrintOrderDetailsAsyncTask extends AsyncTask<Void, Void, String>{
	
	private String ordercode;
	/** 进度 */
	private Dialog loadingDialog;
	private PrintOrderDetailsListener printOrderDetailsListener;
	public PrintOrderDetailsAsyncTask(Context context,String ordercode){
		super();
		this.ordercode = ordercode;
		// Creating the dialog in the constructor ties it to the given context, so the task should
		// run while that screen is alive.
		loadingDialog = Common.LoadingDialog(context);
	}
	/**
	 * 开始打印
	 * 
	 * @return
	 */
	public String printOrderDetailRequest()
	{
		HeadModel headModel = new HeadModel(XFJYUtils.PRINT_INFO,
				XFJYUtils.PRINT_ORDER_DETAILS);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("ordercode", ordercode);
		// The body is just a one-entry map of the order code, written with the same createXML
		// flags as the other single-key requests here.
		String xml=XmlUtils.createXML(headModel, map, false, true, null, null);
		return xml;
		
	}
	@Override
	protected String doInBackground(Void... params) {
		String xml=null;
		try {
			
			// An IOException leaves xml null, so no parsing or callback follows.
			xml = CommonApplication.getInfo(printOrderDetailRequest(), 6);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result!=null){
			
			// Parsing happens on the UI thread inside onPostExecute, before the listener sees the
			// PrintModel.
			PrintDataAnalysis getResultCodeAnalysis=new PrintDataAnalysis(result);
			PrintModel printModel=getResultCodeAnalysis.getPrintResult();
			
			if (printOrderDetailsListener != null)
			{
				
				printOrderDetailsListener.printOrderResult(printModel);
			}
			
		}

		// The isShowing check here and in onPreExecute means a dialog closed elsewhere is not
		// dismissed again, and an open one is not shown twice.
		if (loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}
	
	
	public PrintOrderDetailsListener getPrintOrderDetailsListener() {
		return printOrderDetailsListener;
	}
	public void setPrintOrderDetailsListener(
			PrintOrderDetailsListener printOrderDetailsListener) {
		this.printOrderDetailsListener = printOrderDetailsListener;
	}
	public interface PrintOrderDetailsListener
	{
		void printOrderResult(PrintModel printModel);
	}
	
	
}
