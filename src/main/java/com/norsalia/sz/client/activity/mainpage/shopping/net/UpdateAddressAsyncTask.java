/*
 * Updates a user's address entry on the server and reports the result code to a listener. The
 * constructor stores four strings. deleteFriendRequest adds the user key and builds an XML request
 * with an ADDRESS_MODULAY / UPDATE_ADDRESS header. doInBackground sends it on a worker thread, and
 * onPostExecute parses the reply on the UI thread before calling the listener.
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

/**
 * 修改用过个地址
 *
 */
public class UpdateAddressAsyncTask extends AsyncTask<Void, Void, String> {

	private String usercode;
	private String useraddress;
	private String username;
	private String usertel;

	/**
	 * The four values are stored as given; the user key is not a parameter here and is taken from
	 * CommonApplication when the request is built.
	 */
	public UpdateAddressAsyncTask(String usercode, String useraddress, String username, String usertel) {
		super();
		this.usercode = usercode;
		this.useraddress = useraddress;
		this.username = username;
		this.usertel = usertel;
	}

	/**
	 * Runs inside doInBackground, so CommonApplication.USER_KEY is read at send time, not at
	 * construction. A key that changes between creating and running the task is therefore the one
	 * that is sent.
	 */
	public String deleteFriendRequest() {

		HeadModel headModel = new HeadModel(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.UPDATE_ADDRESS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("usercode", usercode);
		params.put("useraddress", useraddress);
		params.put("username", username);
		params.put("usertel", usertel);

		String string = XmlUtils.createXML(headModel, params, true, true, null, null);
		return string;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		String info = null;
		try {
			// On IOException the trace is printed and null is returned, which suppresses the
			// callback.
			info = CommonApplication.getInfo(deleteFriendRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// The response is parsed into a result object, and only its result code is forwarded.
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
			String resultCode = getResultCodeAnalysis.getResultCode().getResultCode();
			if (updateAddressListener != null) {
				// The listener's parameter is named resultDesc, but it receives the result code
				// taken above.
				updateAddressListener.updateAddressResult(resultCode);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * This field is read only in onPostExecute, so it can be set any time before the task
	 * completes.
	 */
	private UpdateAddressListener updateAddressListener;

	public interface UpdateAddressListener {
		void updateAddressResult(String resultDesc);
	}

	public UpdateAddressListener getUpdateAddressListener() {
		return updateAddressListener;
	}

	public void setUpdateAddressListener(UpdateAddressListener updateAddressListener) {
		this.updateAddressListener = updateAddressListener;
	}

}
