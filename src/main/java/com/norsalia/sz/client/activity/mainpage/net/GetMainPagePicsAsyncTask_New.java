/*
 * Loads the main page recommendation list while showing a loading dialog. The dialog is built once
 * in the constructor from the caller's context. It is shown in onPreExecute and dismissed in
 * onPostExecute after any callback, so it stays up for the whole request. The request combines a
 * cover module header with an empty body, and GetMainPageCommendModels parses the reply. The
 * listener is called only for a non-null list, so a failed load just closes the dialog.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.analysis.GetMainPageCommendModels;
import com.norsalia.sz.client.activity.mainpage.model.MainPageCommendModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取主页推荐列表
 * 
 * 
 */
public class GetMainPagePicsAsyncTask_New extends
		AsyncTask<Void, Void, ArrayList<MainPageCommendModel>> {
	private GetCommendListListener getCommendListListener;
	/**
	 * Created in the constructor and owned by this task: shown before the request starts and
	 * dismissed once the result is handled.
	 */
	private Dialog loadingDialog;

	public GetMainPagePicsAsyncTask_New(Context context) {
		loadingDialog = Common.LoadingDialog(context);
	}

	private String getMainPageCommendRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_COVER_MODULAY,
				XFJYUtils.INTERFACE_MAIN_PAGE_COMMEND);
		String requestStr = XmlUtils.createXML(headModel,
				new HashMap<String, Object>(), true, true, null, null);
		return requestStr;
	}

	@Override
	protected ArrayList<MainPageCommendModel> doInBackground(Void... params) {
		ArrayList<MainPageCommendModel> commendModels = null;
		try {
			String xml = CommonApplication.getInfo(
					getMainPageCommendRequest(), 2);
			GetMainPageCommendModels getMainPageCommendModels = new GetMainPageCommendModels(
					xml);
			commendModels = getMainPageCommendModels.getCommendModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commendModels;
	}

	@Override
	protected void onPostExecute(ArrayList<MainPageCommendModel> commendModels) {
		super.onPostExecute(commendModels);
		if (commendModels != null) {
			if (getCommendListListener != null) {
				getCommendListListener.getCommendResult(commendModels);
			}
		}
		// Placed outside both null checks, so the dialog closes on failure as well as on success.
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public GetCommendListListener getGetCommendListListener() {
		return getCommendListListener;
	}

	public void setGetCommendListListener(
			GetCommendListListener getCommendListListener) {
		this.getCommendListListener = getCommendListListener;
	}

	public interface GetCommendListListener {
		/**
		 * 推荐列表返回结果
		 * 
		 * @param commendModels
		 */
		void getCommendResult(ArrayList<MainPageCommendModel> commendModels);

	}
}
