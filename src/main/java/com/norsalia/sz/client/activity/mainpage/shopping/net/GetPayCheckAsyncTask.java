/*
 * Runs a payment check for an order description and reports a list of PayCheckInfoModel results to
 * a listener. getPayCheckRequest builds the XML request from orderinfo. doInBackground sends it
 * through CommonApplication.getInfo and parses the reply with GetPayCheckAnalysis, and
 * onPostExecute forwards the list on the UI thread. An IOException leaves the list null, and that
 * null is still passed to the listener.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetPayCheckAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.PayCheckInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetPayCheckAsyncTask extends AsyncTask<Void, Void, ArrayList<PayCheckInfoModel>> {
	private String orderinfo;
	private GetPayCheckListener getPayCheckListener;
	
	public GetPayCheckAsyncTask(Context context, String orderinfo) {
		super();
		this.orderinfo = orderinfo;
	}
	
	
	private String getPayCheckRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.PAY_CHECK_MODULAY, XFJYUtils.PAY_CHECK);
		//1.协议数据
		Map<String, Object> bodyHashMap = new HashMap<String, Object>();
		bodyHashMap.put("orderinfo", orderinfo);
		String requestXml = XmlUtils.createXML(headModel, bodyHashMap, false, true, null, null);
		return requestXml;
		
	}
	
	@Override
	protected ArrayList<PayCheckInfoModel> doInBackground(Void... arg0) {
		ArrayList<PayCheckInfoModel> payCheckInfoModels = null;
		try {
			// The second argument to getInfo is 2 here, where most tasks in this package pass 6;
			// it is forwarded unchanged.
			String xml = CommonApplication.getInfo(getPayCheckRequest(), 2);
			GetPayCheckAnalysis getPayCheckAnalysis = new GetPayCheckAnalysis(xml);
			payCheckInfoModels = getPayCheckAnalysis.getPayCheckInfoModels();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return payCheckInfoModels;
	}
	
	@Override
	protected void onPostExecute(ArrayList<PayCheckInfoModel> result) {
		super.onPostExecute(result);
		try {
			// Both branches forward result unchanged, null included, whenever a listener exists.
			if(result!=null&&getPayCheckListener!=null){
				getPayCheckListener.getPayCheckResult(result);
			}else if(getPayCheckListener!=null){
				getPayCheckListener.getPayCheckResult(null);
			}
		} catch (Exception e) {
			// If the listener throws while handling a result, it is called a second time with
			// null, so implementations must cope with a null delivery following a failed one.
			getPayCheckListener.getPayCheckResult(null);
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public interface GetPayCheckListener {
		public void getPayCheckResult(ArrayList<PayCheckInfoModel> payCheckInfoModels);
	} 
	
	
	/**   
	 * @Description:获取支付检查结果监听器方法
	 * @return
	 * @Return GetPayCheckListener
	 */
	public GetPayCheckListener getGetPayCheckListener() {
		return getPayCheckListener;
	}



	/**   
	 * @Description:设置支付检查结果监听器方法
	 * @param getPayCheckListener
	 * @Return void
	 */
	public void setGetPayCheckListener(GetPayCheckListener getPayCheckListener) {
		this.getPayCheckListener = getPayCheckListener;
	}

}
