/*
 * Asks the server to make one address the current user's default, then passes the server's result
 * code string to a listener. The address key comes from the constructor or the setter and must be
 * in place before execute, because the request is built inside doInBackground. No progress dialog
 * is shown. If the network call throws an IOException, the listener is not called at all.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModifyDefaulAddressAsyncTask extends AsyncTask<Void, Void, String>{
	/** 监听 */
	private ModifyAddressListener modifyAddressListener;
	private String addresskey;
	
	public ModifyDefaulAddressAsyncTask(String addresskey){
		super();
		this.addresskey = addresskey;
	}
	/**
	 * Builds the request from an address-module header and a map holding the global user key and
	 * this task's address key.
	 */
	public String deleteFriendRequest()
	{
		HeadModel headModel = new HeadModel(XFJYUtils.ADDRESS_MODULAY,
				XFJYUtils.MODIFY_DEFAULT_ADDRESS);
		
		Map<String,Object> map=new HashMap<String, Object>();
		// The user key is read from CommonApplication at build time, so the request uses whichever
		// user is current when the background step runs.
		map.put("userkey",CommonApplication.USER_KEY);
		map.put("addresskey", addresskey);
		
		String xml=XmlUtils.createXML(headModel, map, false, true, null, null);
		return xml;
		
	}
	@Override
	protected String doInBackground(Void... params) {
		String xml=null;
		try {
			
			// An IOException is only printed and leaves xml null, which makes onPostExecute skip
			// the listener.
			xml = CommonApplication.getInfo(deleteFriendRequest(), 6);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}
	
	public String getAddresskey() {
		return addresskey;
	}

	public void setAddresskey(String addresskey) {
		this.addresskey = addresskey;
	}

	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		if(result!=null){
			
			GetResultCodeAnalysis getResultCodeAnalysis=new GetResultCodeAnalysis(result);
			// Only the code string is taken from the parsed ResultModel, so the listener sees no
			// other response field.
			String resultModel=getResultCodeAnalysis.getResultCode().getResultCode();
			
				if (modifyAddressListener != null)
				{
					modifyAddressListener.modifyAddressResult(resultModel);
				}
			
		}

	}
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	
	public ModifyAddressListener getModifyAddressListener() {
		return modifyAddressListener;
	}

	public void setModifyAddressListener(
			ModifyAddressListener modifyAddressListener) {
		this.modifyAddressListener = modifyAddressListener;
	}

	public interface ModifyAddressListener
	{
		void modifyAddressResult(String resultModel);
	}	
}
