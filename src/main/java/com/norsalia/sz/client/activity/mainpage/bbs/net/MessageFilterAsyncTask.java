/*
 * Toggles whether the current user blocks another user's private messages, with a loading dialog
 * shown during the call. Callers set toUserKey, updateType and pos before execute.
 * updateScreenRequest inverts updateType into the "screen" value sent to the server. onPostExecute
 * returns the server's result code together with the original updateType and pos, and it skips the
 * listener when no code is parsed.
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
 * @ClassName: MessageFilterAsyncTask
 * @Description: 屏蔽/取消屏蔽好友的私信
 */
public class MessageFilterAsyncTask extends AsyncTask<Void, Void, String> {

	/** 接口名：修改好友屏蔽状态 */
	public static final String UPDATE_FRIEND_SCREEN = "updateFriendScreen";

	private Dialog loadingDialog;
	private UpdateFriendListener updateFriendListener;
	private String toUserKey;
	// 好友当前的屏蔽状态：0 未屏蔽(本次屏蔽)，1 已屏蔽(本次取消屏蔽)
	private String updateType;
	/**
	 * Never sent to the server; it is only echoed back unchanged through updateResult so the
	 * result can be matched to an item.
	 */
	private int pos;

	public MessageFilterAsyncTask(Context context) {
		loadingDialog = Common.LoadingDialog(context);
	}

	private String updateScreenRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, UPDATE_FRIEND_SCREEN);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myuserkey", CommonApplication.USER_KEY);
		params.put("heuserkey", toUserKey);
		// 提交变更后的状态
		params.put("screen", "0".equals(updateType) ? "1" : "0");
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			result = CommonApplication.getInfo(updateScreenRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ResultModel resultModel = new GetResultCodeAnalysis(result).getResultCode();
		if (resultModel != null && resultModel.getResultCode() != null && updateFriendListener != null) {
			// updateType here is the state before the request, not the new screen value. A
			// listener receiving "0" sees the old state, which the request asked to turn into "1".
			updateFriendListener.updateResult(resultModel.getResultCode(), updateType, pos);
		}
		// Dismissed after the listener runs, and only while visible.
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

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public UpdateFriendListener getUpdateFriendListener() {
		return updateFriendListener;
	}

	public void setUpdateFriendListener(UpdateFriendListener updateFriendListener) {
		this.updateFriendListener = updateFriendListener;
	}

	public interface UpdateFriendListener {
		void updateResult(String resultCode, String updateType, int pos);
	}
}
