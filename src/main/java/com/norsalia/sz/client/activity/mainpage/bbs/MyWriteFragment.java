/*
 * Shows the signed-in user's own posts as a paged list. refreshList resets paging and starts a
 * GetSendTieList task with the XML request built by getMySendTieRequestStr. The task fetches and
 * parses the reply on a background thread. Its onPostExecute then advances currentPage, builds or
 * refreshes the adapter and closes the pull-to-refresh indicators. Pull-down restarts from the
 * first page, while onPullUpToRefresh requests the range after the last page loaded. Tapping a
 * post opens BBSHotDetailInfo with its plate and topic keys.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshBase.OnRefreshListener;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BBSMySendTieAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.MySendTieAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMySendTieModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWriteFragment extends Fragment implements OnRefreshListener<ListView> {

	private Context mContext;

	// 我的最近帖子主体布局
	private View myWriteView;

	// 定义我的最近帖子刷新布局
	private PullToRefreshListView myWriteRefreshView;
	// 列表
	private ListView myWriteListView;
	// 我的发帖适配器
	private BBSMySendTieAdapter mySendTieAdapter = null;

	// 起始条目
	private int fromNum = 0;
	// 终止条目
	private int toNum = 0;
	// 请求数量
	private int dataNum = 20;
	// 当前页
	private int currentPage = 0;

	// 加载框
	private Dialog loadingDialog;

	/**
	 * Returns a new fragment with no arguments bundle; everything else is prepared in
	 * onCreateView.
	 */
	public static MyWriteFragment getInstance(Context context) {
		MyWriteFragment myWriteFragment = new MyWriteFragment();
		return myWriteFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		// A null parent is passed, hence the InflateParams suppression, so the container's layout
		// params are not applied to the root.
		myWriteView = inflater.inflate(R.layout.bbs_my_write, null);
		initView();
		return myWriteView;
	}

	private void initView() {
		// Created before refreshList at the end of this method, because onPostExecute checks and
		// dismisses it.
		loadingDialog = Common.LoadingDialog(mContext);

		myWriteRefreshView = (PullToRefreshListView) myWriteView.findViewById(R.id.bbs_my_write_list);
		myWriteRefreshView.setOnRefreshListener(this);
		myWriteRefreshView.setPullLoadEnabled(false);
		myWriteRefreshView.setScrollLoadEnabled(true);

		myWriteListView = myWriteRefreshView.getRefreshableView();
		myWriteListView.setSelector(ContextCompat.getDrawable(mContext, org.xtwl.xfjy.base.R.drawable.transparent));
		// Pairs a 10-pixel divider height with a transparent divider drawable, giving empty gaps
		// between posts.
		myWriteListView.setDividerHeight(10);
		myWriteListView.setVerticalScrollBarEnabled(false);
		myWriteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		myWriteListView.setDivider(ContextCompat.getDrawable(mContext, org.xtwl.xfjy.base.R.drawable.transparent));
		myWriteListView.setCacheColorHint(0);
		myWriteListView.setOnItemClickListener(new MySendTieItemClick());
		refreshList();
	}

	// 我的发帖
	private String getMySendTieRequestStr() {

		// Maps the zero-based page to a one-based inclusive range: with dataNum 20, page 0 asks
		// for 1 to 20 and page 2 for 41 to 60.
		fromNum = (currentPage * dataNum) + 1;
		toNum = (fromNum + dataNum) - 1;

		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_MY_SEND_TIE_LIST);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));

		return requestStr;
	}

	// 发帖点击事件
	class MySendTieItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Reads the row from the clicked view's own adapter and casts it to BBSMySendTieModel
			// before copying its keys into the intent.
			BBSMySendTieModel mySendTieModel = (BBSMySendTieModel) arg0.getAdapter().getItem(position);
			Intent myTieIntent = new Intent(mContext, BBSHotDetailInfo.class);
			myTieIntent.putExtra("plate_key", mySendTieModel.getPlatekey());
			myTieIntent.putExtra("topic_key", mySendTieModel.getTopickey());
			startActivity(myTieIntent);
		}
	}

	// 我的发帖异步
	class GetSendTieList extends AsyncTask<String, Void, ArrayList<BBSMySendTieModel>> {

		@Override
		protected ArrayList<BBSMySendTieModel> doInBackground(String... arg0) {
			// Left null when the request or parsing throws, which onPostExecute reads as a failed
			// load.
			ArrayList<BBSMySendTieModel> sendTieModels = null;
			try {
				// arg0[0] holds the request string built on the calling thread before execute.
				String resultXml = CommonApplication.getInfo(arg0[0], 2);
				MySendTieAnalysis mySendTieAnalysis = new MySendTieAnalysis(resultXml);
				sendTieModels = mySendTieAnalysis.getSendTieModels();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sendTieModels;
		}

		@Override
		protected void onPostExecute(ArrayList<BBSMySendTieModel> mySendTieModels) {
			super.onPostExecute(mySendTieModels);
			// On a null result currentPage stays put and hasMoreData stays true, so the next load
			// repeats the same range.
			boolean hasMoreData = true;
			if (null != mySendTieModels) {
				currentPage += 1;

				// 加载并为列表设置适配器
				if (null == mySendTieAdapter) {
					mySendTieAdapter = new BBSMySendTieAdapter(mContext, mySendTieModels);
					myWriteListView.setAdapter(mySendTieAdapter);
				} else {
					mySendTieAdapter.refreshFriendsList(mySendTieModels);
				}

				// A full page, such as 20 rows, keeps loading enabled; a short page, such as 5
				// rows, tells the view no more data follows.
				if (mySendTieModels.size() >= dataNum) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
			// 设置刷新布局状态
			setRefreshViewState(hasMoreData);
			// 关闭加载框
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 设置刷新布局状态
	public void setRefreshViewState(boolean hasMoreData) {
		// Both indicators are completed whichever gesture started the load.
		myWriteRefreshView.onPullDownRefreshComplete();
		myWriteRefreshView.onPullUpRefreshComplete();
		myWriteRefreshView.setHasMoreData(hasMoreData);
		myWriteRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new GetSendTieList().execute(getMySendTieRequestStr());
	}

	// 刷新列表
	private void refreshList() {
		// Clearing page and adapter before the request is built makes it ask for the first range,
		// and makes onPostExecute install a fresh adapter.
		currentPage = 0;
		mySendTieAdapter = null;
		new GetSendTieList().execute(getMySendTieRequestStr());
	}

	// Fragment加载时调用的方法
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Gives mContext a value once attached; onCreateView sets it again from getActivity.
		mContext = activity;
	}
}
