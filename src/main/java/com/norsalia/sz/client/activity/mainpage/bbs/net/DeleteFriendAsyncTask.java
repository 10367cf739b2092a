/*
 * Removes another user from the current user's forum friends and shows a loading dialog while the
 * call runs. setToUserKey must be called before execute, because deleteFriendRequest reads that
 * key on the worker thread. The request pairs CommonApplication.USER_KEY with that key. The raw
 * reply goes to GetResultCodeAnalysis on the main thread, and the listener hears only the
 * resulting code string.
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
 * @ClassName: DeleteFriendAsyncTask
 * @Description: 删除论坛好友
 */
public class DeleteFriendAsyncTask extends AsyncTask<Void, Void, String> {

	/** 接口名：删除好友 */
	public static final String DELETE_FRIEND = "deleteFriend";

	/**
	 * Built from the Context given to the constructor, shown in onPreExecute and dismissed at the
	 * end of onPostExecute, after the listener has run.
	 */
	private Dialog loadingDialog;
	private DeleteFriendListener deleteFriendListener;
	// 要删除的好友key，execute 前设置
	private String toUserKey;

	public DeleteFriendAsyncTask(Context context) {
		loadingDialog = Common.LoadingDialog(context);
	}

	private String deleteFriendRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, DELETE_FRIEND);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myuserkey", CommonApplication.USER_KEY);
		params.put("heuserkey", toUserKey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			// On IOException the result stays null and is still handed to GetResultCodeAnalysis in
			// onPostExecute.
			result = CommonApplication.getInfo(deleteFriendRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ResultModel resultModel = new GetResultCodeAnalysis(result).getResultCode();
		// 只有拿到返回码才回调
		if (resultModel != null && resultModel.getResultCode() != null && deleteFriendListener != null) {
			deleteFriendListener.deleteResult(resultModel.getResultCode());
		}
		// Checked first so that dismiss runs only while the dialog is actually visible.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public String getToUserKey() {
		return toUserKey;
	}

	public void setToUserKey(String toUserKey) {
		this.toUserKey = toUserKey;
	}

	public DeleteFriendListener getDeleteFriendListener() {
		return deleteFriendListener;
	}

	public void setDeleteFriendListener(DeleteFriendListener deleteFriendListener) {
		this.deleteFriendListener = deleteFriendListener;
	}

	public interface DeleteFriendListener {
		void deleteResult(String resultCode);
	}
}
