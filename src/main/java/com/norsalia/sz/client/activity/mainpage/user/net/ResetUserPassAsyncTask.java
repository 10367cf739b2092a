/*
 * Resets a user's password by sending the account, an MD5 hash of the new password and a code in
 * an XML request, with a loading dialog shown meanwhile. The constructor captures the inputs and
 * builds the dialog. doInBackground sends resetPassRequest through CommonApplication.getInfo and
 * returns the raw reply. onPostExecute parses that reply with GetResultCodeAnalysis into a
 * ResultModel for the listener, then dismisses the dialog; a failed call returns null and skips
 * the listener.
 */
package com.norsalia.sz.client.activity.mainpage.user.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.FileUtils;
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
 * @todo 重置用户密码
 * 
 */
public class ResetUserPassAsyncTask extends AsyncTask<Void, Void, String> {

	private String account;
	private String passWord;
	private String code;
	Dialog loadingDialog;

	Context context;

	public ResetUserPassAsyncTask(Context context, String account,
			String passWord, String code) {
		this.context = context;
		this.account = account;
		this.passWord = passWord;
		this.code = code;
		loadingDialog = Common.LoadingDialog(context);
	}

	private ResetPassListener resetPassListener;

	/**
	 * 重置密码请求信息
	 * 
	 * @return
	 */
	private String resetPassRequest() {
		HeadModel headModel = new HeadModel(
				XFJYUtils.INTERFACE_RESET_PASS_MODULAY,
				XFJYUtils.PC_RESET_PASS); // 组装标准头结点
		Map<String, Object> params = new HashMap<String, Object>(); // 业务提交的实体
		params.put("account", account);
		// The request carries only the hash from FileUtils.md5; the plain password field is used
		// nowhere else in this class.
		params.put("password", FileUtils.getInstance().md5(passWord));
		params.put("code", code);
		/** 组装xml */
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Stays null when getInfo throws IOException, which onPostExecute reads as a failed call.
		String xml = null;
		try {
			// 获取请求数据后台的结果
			xml = CommonApplication.getInfo(resetPassRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null && resetPassListener != null) {
			GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
					result);
			ResultModel resultModel = getResultCodeAnalysis.getResultCode();
			resetPassListener.ResetResult(resultModel);
		}
		// Dismissed on every path, including a null reply or a missing listener.
		loadingDialog.dismiss();

	}

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
		super.onPreExecute();
	}

	public ResetPassListener getResetPassListener() {
		return resetPassListener;
	}

	public void setResetPassListener(ResetPassListener resetPassListener) {
		this.resetPassListener = resetPassListener;
	}

	/* 接口回掉 */
	public interface ResetPassListener {
		public void ResetResult(ResultModel resultModel);
	}

}
