/*
 * Sends a delete request for one message key to the BBS module and reports the server's result
 * code back to a listener, together with a list position chosen by the caller. The key arrives as
 * the first execute argument and is wrapped into an XML request on the worker thread. The reply is
 * parsed into a result code on the UI thread in onPostExecute. A loading dialog is shown in
 * onPreExecute and dismissed at the end of onPostExecute, whether or not the request succeeded.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DeleteMessageAsyncTask
 * @Description: 删除话题或回复
 */
public class DeleteMessageAsyncTask extends AsyncTask<String, Void, String> {

	private Dialog loadingDialog;
	private DelMessageListener delMessageListener;
	/**
	 * The position is never used here; it is passed unchanged to the listener so the caller can
	 * match the result code to its item.
	 */
	private int pos;
	
	public DeleteMessageAsyncTask(Context context,int pos){
		loadingDialog = Common.LoadingDialog(context);
		this.pos = pos;
	}
	
	private String delRequest(String messageKey){
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.DELETE_MESSAGE);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("messagekey", messageKey);
        String requestStr = XmlUtils.createXML(headModel, bodyMap, false,true, null,null);
        return requestStr;
	}
	@Override
	protected String doInBackground(String... params) {
		String result;
		try {
			// Only params[0] is read. Any exception is caught and yields a null result, including
			// one thrown when execute was called with no argument.
			result = CommonApplication.getInfo(delRequest(params[0]),1);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// If the result is null or no listener is set, parsing and the callback are both skipped,
		// so a failed delete produces no callback; the dialog is still dismissed below.
		if(result!=null&&delMessageListener!=null){
			GetResultCodeAnalysis  getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			String resultCodestr = getResultCodeAnalysis.getResultCode().getResultCode();
			delMessageListener.delMsgResult(resultCodestr, pos);
		}
		loadingDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	public DelMessageListener getDelMessageListener() {
		return delMessageListener;
	}
	
	public void setDelMessageListener(DelMessageListener delMessageListener) {
		this.delMessageListener = delMessageListener;
	}
	
	public interface DelMessageListener{
		void delMsgResult(String resultCode,int pos);
	}
}
