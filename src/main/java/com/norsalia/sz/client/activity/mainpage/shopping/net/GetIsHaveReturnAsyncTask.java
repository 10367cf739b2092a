/*
 * Asks the server whether an order has a return request and reports the parsed ReturnModel to a
 * listener. getShoplegalRequest builds the XML request around the order code. doInBackground sends
 * it and parses the reply with GetIsHaveReturnAnalysis, and onPostExecute forwards the result on
 * the UI thread. An IOException becomes a null result, which the listener still receives.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetIsHaveReturnAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReturnModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>标题:GetIsHaveReturnAsyncTask.java</p>
 * <p>描述:是否有退单异步请求</p>
 * 
 */
public class GetIsHaveReturnAsyncTask extends AsyncTask<Void, Void, ReturnModel>{
	//订单号
	private String ordercode;
	//获取退单监听器
	private GetIsHaveReturnListener getIsHaveReturnListener;
	
	public GetIsHaveReturnAsyncTask(String ordercode){
		this.ordercode = ordercode;
	}
	
	/**
	 * @Description:组装获取退单请求报文
	 * @return
	 * @Return String
	 */
	private String getShoplegalRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.IS_HAVE_RETURN_GOODS);
		//1.协议数据
		Map<String, Object> bodyHashMap = new HashMap<String, Object>();
		// The key is lowercase ordercode, unlike the orderCode key used by
		// GetDispatchInfoAsyncTask.
		bodyHashMap.put("ordercode", ordercode);
		String requestXml = XmlUtils.createXML(headModel, bodyHashMap, false, true, null, null);
		return requestXml;
	}
	
	@Override
	protected ReturnModel doInBackground(Void... params) {
		ReturnModel isReturnModelModel = null;
		try {
			// Only IOException is caught; an unchecked exception from getInfo or the parser
			// propagates out of doInBackground.
			String xml = CommonApplication.getInfo(getShoplegalRequest(), 6);
			GetIsHaveReturnAnalysis getIsHaveReturnAnalysis = new GetIsHaveReturnAnalysis(xml);
			isReturnModelModel = getIsHaveReturnAnalysis.getIsReturnModelModel();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isReturnModelModel;
	}
	
	@Override
	protected void onPostExecute(ReturnModel result) {
		super.onPostExecute(result);
		// Both branches forward result unchanged, null included, whenever a listener has been set;
		// without a listener nothing happens.
		if(result!=null&&getIsHaveReturnListener!=null){
			getIsHaveReturnListener.getIsHaveReturnResult(result);
		}else if(getIsHaveReturnListener!=null){
			getIsHaveReturnListener.getIsHaveReturnResult(null);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * <p>描述:获取退单监听器接口</p>
	 *
	 */
	public interface GetIsHaveReturnListener{
		/**
		 * @Description:获取退单监听方法
		 * @param isReturnModelModel
		 * @Return void
		 */
		public void getIsHaveReturnResult(ReturnModel isReturnModelModel);
	}
	
	/**   
	 * @Description:获取退单监听器
	 * @return
	 * @Return GetIsHaveReturnListener
	 */
	public GetIsHaveReturnListener getGetIsHaveReturnListener() {
		return getIsHaveReturnListener;
	}
	
	/**   
	 * @Description:设置退单监听器
	 * @param getIsHaveReturnListener
	 * @Return void
	 */
	public void setGetIsHaveReturnListener(
			GetIsHaveReturnListener getIsHaveReturnListener) {
		this.getIsHaveReturnListener = getIsHaveReturnListener;
	}
}
