/*
 * Asks the server for the expected refund time of one order item and hands the parsed answer to a
 * listener. The constructor stores the order code and SKU key. doInBackground builds the query URL
 * from them and fetches JSON on a worker thread. onPostExecute then parses that JSON into a
 * RefundTimeModel on the UI thread and calls the listener.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.model.RefundTimeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取预计退款时间
 *
 */
 public class RefundTimeAsyncTask  extends AsyncTask<Void, Void, String> {

	private String orderCode;
	private String skuKey;
	/**
	 * 构造函数
	 * @param orderCode
	 * @param skuKey
	 */
	public RefundTimeAsyncTask(String orderCode,String skuKey) {
		super();
		this.orderCode=orderCode;
		this.skuKey=skuKey;
		
	}

	@Override
	protected String doInBackground(Void... arg0) {

		// Whatever getJson returns, including null, is handed by AsyncTask to onPostExecute as its
		// argument.
		String resultJson = CommonApplication.getJson(XFJYUtils.querRefundTimeUrl(orderCode, skuKey));
		
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null response skips both parsing and the callback, so the listener hears nothing in
		// that case.
		if (result != null) {
			RefundTimeModel refundTimeModel = parserJson(result);
			if (refundTimeListener != null) {
				refundTimeListener.queryRefundTimeResult(refundTimeModel);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 解析对象
	 * @param jsonStr
	 * @return
	 */
	public RefundTimeModel parserJson(String jsonStr){
		// Each key is copied only when it is present and not JSON null, so absent keys leave the
		// model's default value. getString turns non-string values into text, so {"resultcode":0}
		// yields "0". On malformed JSON the exception is printed and the model is still returned,
		// holding only the fields set before the failure; the method never returns null.
		RefundTimeModel refundTimeModel = new RefundTimeModel();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			if (!jObject.isNull("resultcode")) {
				refundTimeModel.setResultcode(jObject.getString("resultcode"));
			}
			if (!jObject.isNull("resultdesc")) {
				refundTimeModel.setResultdesc(jObject.getString("resultdesc"));
			}
			//到帐时间
			if (!jObject.isNull("timeInfo")) {
				refundTimeModel.setTimeInfo(jObject.getString("timeInfo"));
			}
			if (!jObject.isNull("timeSure")) {
				refundTimeModel.setTimeSure(jObject.getString("timeSure"));
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return refundTimeModel;
		
	}

	/**
	 * This field is read only in onPostExecute, so the listener may be set after execute() as long
	 * as that happens before the task finishes.
	 */
	private RefundTimeListener refundTimeListener;

	public interface RefundTimeListener {
		void queryRefundTimeResult(RefundTimeModel rimeModel);
	}

	public RefundTimeListener getRefundTimeListener() {
		return refundTimeListener;
	}

	public void setRefundTimeListener(RefundTimeListener refundTimeListener) {
		this.refundTimeListener = refundTimeListener;
	}
}
