/*
 * Sends a private message from the current user to another user while a loading dialog is shown.
 * The content and recipient key are fixed in the constructor. doInBackground posts them with
 * CommonApplication.USER_KEY as the sender. onPostExecute reduces the reply to a result code
 * through GetResultCodeAnalysis. The listener is called on every completion and receives an empty
 * string when the call failed or no code was found.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SendPrivateAsyncTask
 * @Description: 给其他用户发送私信
 */
public class SendPrivateAsyncTask extends AsyncTask<Void, Void, String> {

	/** 接口名：发送私信 */
	public static final String SEND_PRIVATE_LETTER = "sendPrivateLetter";

	private Dialog loadingDialog;
	private SendPrivateListener sendPrivateListener;
	private String content;
	private String toUserKey;

	public SendPrivateAsyncTask(Context context, String content, String toUserKey) {
		// Built at construction and shown in onPreExecute. Since an AsyncTask may be executed only
		// once, each send needs a new task and with it a new dialog.
		loadingDialog = Common.LoadingDialog(context);
		this.content = content;
		this.toUserKey = toUserKey;
	}

	private String sendPrivateRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, SEND_PRIVATE_LETTER);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myuserkey", CommonApplication.USER_KEY);
		params.put("touserkey", toUserKey);
		params.put("content", content);
		// The content is sent exactly as given; no trimming or length check happens here.
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			result = CommonApplication.getInfo(sendPrivateRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// 网络失败或报文无法解析时以空串回调，调用者按发送失败处理
		String resultCode = "";
		ResultModel resultModel = new GetResultCodeAnalysis(result).getResultCode();
		if (resultModel != null && resultModel.getResultCode() != null) {
			resultCode = resultModel.getResultCode();
		}
		if (sendPrivateListener != null) {
			// Runs before the dialog is dismissed, so the dialog is still visible while the
			// listener reacts.
			sendPrivateListener.SendPrivateResult(resultCode);
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public SendPrivateListener getSendPrivateListener() {
		return sendPrivateListener;
	}

	public void setSendPrivateListener(SendPrivateListener sendPrivateListener) {
		this.sendPrivateListener = sendPrivateListener;
	}

	/**
	 * @ClassName: SendPrivateListener
	 * @Description: 私信发送结果回调，"0" 为成功
	 */
	public interface SendPrivateListener {
		/**
		 * The value is the server's code or an empty string, never null.
		 */
		void SendPrivateResult(String result);
	}
}
