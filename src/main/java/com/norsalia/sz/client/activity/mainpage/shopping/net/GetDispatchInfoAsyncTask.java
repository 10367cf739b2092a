/*
 * Looks up dispatcher information for one order in the background and reports it to an optional
 * listener. doInBackground builds the request with getDispatchRequest, sends it through
 * CommonApplication.getInfo, and parses the reply with GetDispatchAnalysis. onPostExecute then
 * forwards the model on the UI thread. Any exception during the request or the parsing is printed
 * and becomes a null result, which the listener still receives.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.net.GetDispatchAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.DispatchInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>标题:GetDispatchInfoAsyncTask.java</p>
 * 
 */
public class GetDispatchInfoAsyncTask extends AsyncTask<Void, Void, DispatchInfoModel>{
	//订单号
	private String ordercode;
	//获取调度员信息监听器
	private GetDispatchInfoListener getDispatchInfoListener;
	
	public GetDispatchInfoAsyncTask(Context context,String ordercode){
		this.ordercode = ordercode;
	}
	
	/**
	 * @Description:组装获取调度员信息请求报文
	 * @return
	 * @Return String
	 */
	private String getDispatchRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.ORDER_FLOW_MODULAY, XFJYUtils.ORDER_FLOW_INFO);
		//1.协议数据
		Map<String, Object> bodyHashMap = new HashMap<String, Object>();
		// The body key here is orderCode in camel case, while GetIsHaveReturnAsyncTask sends
		// ordercode, so the two spellings must not be swapped for each other.
		bodyHashMap.put("orderCode", ordercode);
		// Null is passed for both paging arguments because this is a single-order lookup with no
		// from/to range.
		String requestXml = XmlUtils.createXML(headModel, bodyHashMap, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected DispatchInfoModel doInBackground(Void... arg0) {
		DispatchInfoModel dispatchInfoModel = null;
		try {
			String returnXml = CommonApplication.getInfo(getDispatchRequest(), 7);
			
			GetDispatchAnalysis getDispatchAnalysis = new GetDispatchAnalysis(returnXml);
			dispatchInfoModel = getDispatchAnalysis.getDispatchInfoModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dispatchInfoModel;
	}
	
	@Override
	protected void onPostExecute(DispatchInfoModel dispatchInfoModel) {
		super.onPostExecute(dispatchInfoModel);
		// Both branches give the listener the same value: dispatchInfoModel is forwarded whether
		// or not it is null, whenever a listener is set, and with no listener the result is
		// dropped.
		if(dispatchInfoModel!=null&&getDispatchInfoListener!=null){
			getDispatchInfoListener.getDispatchResult(dispatchInfoModel);
		}else if(getDispatchInfoListener!=null){
			getDispatchInfoListener.getDispatchResult(null);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * <p>描述:获取调度员信息监听器接口</p>
	 *
	 */
	public interface GetDispatchInfoListener{
		/**
		 * @Description:获取调度员信息监听方法
		 * @param dispatchInfoModel
		 * @Return void
		 */
		public void getDispatchResult(DispatchInfoModel dispatchInfoModel);
	}
	
	/**   
	 * @Description:获取获取调度员信息监听器方法
	 * @return
	 * @Return GetDispatchInfoListener
	 */
	public GetDispatchInfoListener getGetDispatchInfoListener() {
		return getDispatchInfoListener;
	}
	
	/**   
	 * @Description:设置获取调度员信息监听器方法
	 * @param getDispatchInfoListener
	 * @Return void
	 */
	public void setGetDispatchInfoListener(
			GetDispatchInfoListener getDispatchInfoListener) {
		this.getDispatchInfoListener = getDispatchInfoListener;
	}

}
