/*
 * Fetches one list from the main page service and shows it in a ListView supplied by the caller.
 * getShiInfoFromServer builds a header with an empty body and runs a GetInfoThread with this
 * object registered as its result listener. getResult then parses the reply with
 * GetShiInfoAnalysis, installs a new YiShiZhuXingListViewAdapter and calls
 * CommonApplication.setListViewHeightBasedOnChildren on the list. A null result, or a reply
 * carrying a different flag, is ignored.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.adapter.YiShiZhuXingListViewAdapter;
import com.norsalia.sz.client.activity.mainpage.analysis.GetShiInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取热卖活动
 * 
 */
public class GetMainPageShiInfo implements GetInfoThread.onGetInfoListener {

	private Context context;
	private ListView userShiListView;
	/**
	 * Tag passed to GetInfoThread and checked again in getResult, so this object reacts only to
	 * its own request.
	 */
	private final int GET_SHI_FLAG = 2;

	public GetMainPageShiInfo(Context context, ListView userShiListView) {
		this.context = context;
		this.userShiListView = userShiListView;
	}

	/**
	 * 获取好吃动态信息中的意食注型
	 */
	public void getShiInfoFromServer() {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR,
				XFJYUtils.INTERFACE_MAIN_PAGE_SHI);
		final GetInfoThread getInfoThread = new GetInfoThread(
				new HashMap<String, Object>(), headModel, false,
				GET_SHI_FLAG,
				2, false);
		getInfoThread.setOnResultListener(this);
		// Starts the request; the reply arrives later through getResult, not as a return value.
		getInfoThread.execute(new Void[] { null });
	}

	/**
	 * 返回结果
	 */
	@Override
	public void getResult(String result, int flag) {
		if (result != null) {
			if (flag == GET_SHI_FLAG) {
				GetShiInfoAnalysis getShiInfoAnalysis = new GetShiInfoAnalysis(
						result);
				ArrayList<YiShiZhuXingModel> yiShiZhuXingModels = getShiInfoAnalysis
						.getShiInfo();
				// Each reply builds a fresh adapter that replaces any earlier one on the list.
				YiShiZhuXingListViewAdapter userYiListViewAdapter = new YiShiZhuXingListViewAdapter(
						context, yiShiZhuXingModels,
						2);
				userShiListView.setAdapter(userYiListViewAdapter);
				CommonApplication.setListViewHeightBasedOnChildren(userShiListView);
			}
		}
	}
}
