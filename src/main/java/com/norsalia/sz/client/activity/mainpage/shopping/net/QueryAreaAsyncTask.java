/*
 * Loads the areas under a parent area id and returns the list to a listener, together with a
 * caller-chosen flag. The parent id is passed as the first argument to execute, not to the
 * constructor. Request building, the network call and XML parsing all run in doInBackground, so
 * the UI thread receives a finished list. The listener is skipped when the list is null, and the
 * dialog is dismissed in every case.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.model.AreaInfoModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetAreaListAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获得该区域下已开通平台的区域信息
 * 
 * 
 */
public class QueryAreaAsyncTask extends AsyncTask<String, Void, ArrayList<AreaInfoModel>> {
	/** 区域信息的数据listener */
	private GetAreaListener getAreaListener;
	/** 进度 */
	private Dialog loadingDialog;
	/** 标识 */
	private int flag;

	public QueryAreaAsyncTask(Context context, int flag) {
		// The flag is stored only so that it can be handed back in the callback; this class does
		// not read it otherwise.
		loadingDialog = Common.LoadingDialog(context);
		this.flag = flag;

	}

	/**
	 * 获得该区域下已开通平台的区域信息
	 * 
	 * @param areaId
	 *            父区域id
	 * @return
	 */
	public String getRequestStr(String areaId) {
		HeadModel headModel = new HeadModel(
				XFJYUtils.INTERFACE_AREA_LIST_MODULAY,
				XFJYUtils.INTERFACE_AREA_LIST);

		HashMap<String, Object> map = new HashMap<String, Object>();
		// The map carries the single key areaid with the id exactly as passed, for example
		// "440000" yields one areaid entry.
		map.put("areaid", areaId);

		String xml = XmlUtils.createXML(headModel, map, false, true, null, null);
		return xml;
	}

	@Override
	protected ArrayList<AreaInfoModel> doInBackground(String... params) {
		ArrayList<AreaInfoModel> rv = null;

		try {
			// If the call throws an IOException, control skips the parsing below and rv stays
			// null, which onPostExecute takes as "no callback".
			String xml = CommonApplication.getInfo(getRequestStr(params[0]), 2);
			GetAreaListAnalysis getAreaListAnalysis = new GetAreaListAnalysis(
					xml);

			rv = getAreaListAnalysis.getAreaInfoModels();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return rv;
	}

	@Override
	protected void onPostExecute(ArrayList<AreaInfoModel> result) {
		super.onPostExecute(result);
		if (result != null) {
			if (getAreaListener != null) {
				// The flag comes back unchanged, so one listener shared by several tasks can tell
				// which request answered.
				getAreaListener.getAreaResult(result, flag);
			}
		}

		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public GetAreaListener getGetAreaListener() {
		return getAreaListener;
	}

	public void setGetAreaListener(GetAreaListener getAreaListener) {
		this.getAreaListener = getAreaListener;
	}

	/** 获取区域信息接口 */
	public interface GetAreaListener {
		/**
		 * 返回区域信息
		 * 
		 * @param areaInfoModels
		 * @param flag
		 */
		void getAreaResult(ArrayList<AreaInfoModel> areaInfoModels, int flag);
	}
}
