/*
 * Shows the signed-in user's recently viewed posts as a paged list. refreshList resets paging and
 * starts a GetRecentScanList task with the XML request from getRecentScanRequestStr. The task
 * fetches and parses the reply off the main thread. Its onPostExecute then advances currentPage,
 * creates or refreshes the adapter and updates the pull-to-refresh state. Pull-down repeats
 * refreshList, while onPullUpToRefresh asks for the range that follows the last loaded page.
 * Tapping a row opens BBSHotDetailInfo with that post's topic key.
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
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.MyRecentScanAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.MyRecentScanAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSRecentScanTieModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecentScanFragment extends Fragment implements OnRefreshListener<ListView>, OnItemClickListener {

	private Context mContext;

	// 我的最近浏览页面主体布局
	private View myRecentScanView;

	// 定义我的最近浏览刷新布局
	private PullToRefreshListView mRecentScanRefreshView;
	// 列表
	private ListView mRecentScanListView;
	// 我的最近浏览适配器
	private MyRecentScanAdapter mRecentScanAdapter = null;

	// 起始条目
	private int fromNum = 0;
	// 终止条目
	private int toNum = 0;
	// 请求数量
	private int dataNum = 20;
	// 当前页页数
	private int currentPage = 0;

	// 页面加载框
	private Dialog loadingDialog;
	// 第一次加载时记载
	private boolean isShowLoading;

	/**
	 * Returns a new fragment with no arguments bundle; views, dialog and the first request are all
	 * set up later, in onCreateView.
	 */
	public static MyRecentScanFragment getInstance(Context context) {
		MyRecentScanFragment myRecentScanFragment = new MyRecentScanFragment();
		return myRecentScanFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflated with a null parent, hence the InflateParams suppression, so the container's
		// layout params are not applied to the root here.
		myRecentScanView = inflater.inflate(R.layout.bbs_recent_scan_main, null);
		initView();
		return myRecentScanView;
	}

	private void initView() {
		// The dialog must exist before refreshList runs at the end of this method, because the
		// task's onPreExecute and onPostExecute both use it.
		loadingDialog = Common.LoadingDialog(mContext);

		mRecentScanRefreshView = (PullToRefreshListView) myRecentScanView.findViewById(R.id.scan_refresh_view);
		mRecentScanRefreshView.setOnRefreshListener(this);
		mRecentScanRefreshView.setPullLoadEnabled(false);
		mRecentScanRefreshView.setScrollLoadEnabled(true);

		mRecentScanListView = mRecentScanRefreshView.getRefreshableView();
		// A transparent selector and divider with zero divider height leave no pressed highlight
		// and no gap between rows.
		mRecentScanListView.setSelector(ContextCompat.getDrawable(mContext, org.xtwl.xfjy.base.R.drawable.transparent));
		mRecentScanListView.setDividerHeight(0);
		mRecentScanListView.setVerticalScrollBarEnabled(false);
		mRecentScanListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRecentScanListView.setDivider(ContextCompat.getDrawable(mContext, org.xtwl.xfjy.base.R.drawable.transparent));
		mRecentScanListView.setCacheColorHint(0);
		mRecentScanListView.setOnItemClickListener(this);

		// 执行我的最近浏览网络请求
		refreshList();
	}

	// 我的最近浏览
	private String getRecentScanRequestStr() {

		// Turns the zero-based page into a one-based inclusive item range: with dataNum 20, page 0
		// gives items 1 to 20 and page 1 gives items 21 to 40.
		fromNum = (currentPage * dataNum) + 1;
		toNum = (fromNum + dataNum) - 1;

		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_RECENT_SCAN_TIE_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));

		return requestStr;
	}

	// 我的最近浏览异步
	class GetRecentScanList extends AsyncTask<String, Void, ArrayList<BBSRecentScanTieModel>> {

		@Override
		protected ArrayList<BBSRecentScanTieModel> doInBackground(String... arg0) {
			// Stays null if fetching or parsing throws, and onPostExecute treats null as a failed
			// load.
			ArrayList<BBSRecentScanTieModel> recentScanTie = null;
			try {
				// arg0[0] is the request XML, built on the caller's thread before execute, so it
				// uses currentPage as it stood at that moment.
				String resultXml = CommonApplication.getInfo(arg0[0], 2);
				MyRecentScanAnalysis recentScanListAnalysis = new MyRecentScanAnalysis(resultXml);
				recentScanTie = recentScanListAnalysis.getRecentScanTie();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recentScanTie;
		}

		@Override
		protected void onPostExecute(ArrayList<BBSRecentScanTieModel> mRecentScanListModels) {
			super.onPostExecute(mRecentScanListModels);
			// On a null result this stays true and currentPage is not advanced, so the next load
			// asks for the same range again.
			boolean hasMoreData = true;
			if (null != mRecentScanListModels) {
				currentPage += 1;

				// 加载适配器并为列表设置列表适配器
				if (null == mRecentScanAdapter) {
					mRecentScanAdapter = new MyRecentScanAdapter(mContext, mRecentScanListModels);
					mRecentScanListView.setAdapter(mRecentScanAdapter);
				} else {
					mRecentScanAdapter.refreshList(mRecentScanListModels);
				}

				// A full page, such as 20 rows, means more may exist; a short page, such as 7
				// rows, marks the end of the data.
				if (mRecentScanListModels.size() >= dataNum) {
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
			// The dialog is shown only for a first load, when there is no adapter yet, and only if
			// isShowLoading is true.
			if (null == mRecentScanAdapter) {
				if (isShowLoading) {
					loadingDialog.show();
				}
			}
		}
	}

	// 设置刷新布局
	public void setRefreshViewState(boolean hasMoreData) {
		// Both completion calls are made whichever gesture started the load, so this one method
		// closes either indicator.
		mRecentScanRefreshView.onPullDownRefreshComplete();
		mRecentScanRefreshView.onPullUpRefreshComplete();
		mRecentScanRefreshView.setHasMoreData(hasMoreData);
		mRecentScanRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList();
	}

	// 刷新布局
	private void refreshList() {
		// Resetting the page and the adapter before the request is built makes it ask for items 1
		// to dataNum, and makes onPostExecute replace the list rather than hand rows to the old
		// adapter.
		currentPage = 0;
		mRecentScanAdapter = null;
		new GetRecentScanList().execute(getRecentScanRequestStr());
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses currentPage as the last successful load left it, with no reset.
		new GetRecentScanList().execute(getRecentScanRequestStr());
	}

	// 点击条目
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The row is looked up through the clicked view's own adapter and cast to
		// BBSRecentScanTieModel, whose topic key is passed on.
		BBSRecentScanTieModel bbsRecentScanTieModel = (BBSRecentScanTieModel) arg0.getAdapter().getItem(position);
		Intent detailIntent = new Intent(mContext, BBSHotDetailInfo.class);
		detailIntent.putExtra("topic_key", bbsRecentScanTieModel.getTopickKey());
		startActivity(detailIntent);

	}

	// Fragment加载时调用的方法
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets mContext as soon as the fragment is attached; onCreateView sets it again from
		// getActivity.
		mContext = activity;
	}
}
