/*
 * Shows the user's saved forum topics in a pull-to-refresh list that loads 20 items per page.
 * refreshCollect turns the page counter into a 1-based item range and starts GetBBSCollectFromNet,
 * which reports back through GetCollectListResult. That callback either builds the adapter or
 * hands the new items to the existing one, then updates the page counter and the list's more-data
 * state. Pulling down and every onResume reload from the first page, and tapping an item opens its
 * topic detail page.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BBSMyCollectionAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSCollectModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetBBSCollectFromNet;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * bbs我的收藏
 * 
 * 
 */
public class MyCollectionFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		GetBBSCollectFromNet.OnCollectListListener, AdapterView.OnItemClickListener {

	private View myCollectionView;

	private Context mContext;

	private PullToRefreshListView myCollectionRefreshView;// 刷新控件
	private ListView myCollectionListView;

	private BBSMyCollectionAdapter bbsMyCollectionAdapter;// 收藏适配器

	/**
	 * Counts the pages already loaded; it is reset to 0 by a refresh and advanced only when a
	 * non-empty page arrives.
	 */
	private int currentPage = 0;//当前页
	private int dataNum = 20;//换页时每次获取的数据量

	private int fromNum = 0;//当前页需要从第几条数据开始
	private int toNum = 1;//当前页需要到第几条数据结束

	public static MyCollectionFragment getInstance(Context context) {
		MyCollectionFragment myCollectionFragment = new MyCollectionFragment();
		return myCollectionFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		myCollectionView = inflater.inflate(R.layout.bbs_my_collection, null);

		initView();

		return myCollectionView;
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		myCollectionRefreshView = (PullToRefreshListView) myCollectionView
				.findViewById(R.id.bbs_my_collection_list);
		myCollectionRefreshView.setOnRefreshListener(MyCollectionFragment.this);

		// Pull-up loading is off and scroll-to-bottom loading is on, so pulling down is the only
		// gesture that triggers a refresh.
		myCollectionRefreshView.setPullLoadEnabled(false);// 不支持上拉刷新
		myCollectionRefreshView.setScrollLoadEnabled(true);// 支持滚动到底自动刷新

		myCollectionListView = myCollectionRefreshView.getRefreshableView();
		myCollectionListView.setSelector(ContextCompat.getDrawable(mContext,
				org.xtwl.xfjy.base.R.drawable.transparent));
		myCollectionListView.setDividerHeight(0);
		myCollectionListView.setVerticalScrollBarEnabled(false);
		myCollectionListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		myCollectionListView.setDivider(ContextCompat.getDrawable(mContext,
				org.xtwl.xfjy.base.R.drawable.transparent));
		myCollectionListView.setCacheColorHint(0);
		myCollectionListView.setOnItemClickListener(this);
	}

	/**
	 * 刷新收藏列表
	 * 
	 * @param isRefresh
	 *            是否是刷新，是刷新就请求第一页
	 */
	public void refreshCollect(boolean isRefresh) {

		if (isRefresh) {
			// Dropping the adapter makes the next result build a fresh one instead of passing
			// items to the old one.
			bbsMyCollectionAdapter = null;
			currentPage = 0;//如果是下拉刷新的话，需要把页数清0
		}

		// The range is 1-based and inclusive: page 0 gives items 1–20, and page 2 gives 41–60.
		fromNum = currentPage * dataNum + 1;
		toNum = fromNum + dataNum - 1;

		GetBBSCollectFromNet getBBSCollectFromNet = new GetBBSCollectFromNet(mContext, String.valueOf(fromNum), String.valueOf(toNum));
		getBBSCollectFromNet.setCollectListListener(this);
		// The request runs asynchronously; its result arrives later through GetCollectListResult.
		getBBSCollectFromNet.execute((Void) null);
	}

	/**
	 * 设置刷新控件状态
	 * 
	 * @param hasMoreData
	 *            是否还有数据
	 */
	public void setRefreshViewState(boolean hasMoreData) {

		// 停止刷新
		myCollectionRefreshView.onPullDownRefreshComplete();
		// Both completion calls are made, so whichever kind of loading was running is stopped.
		myCollectionRefreshView.onPullUpRefreshComplete();
		// 设置是否还能上拉加载数据
		myCollectionRefreshView.setHasMoreData(hasMoreData);

		// 设置刷新时间
		myCollectionRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshCollect(true);
	}

	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshCollect(false);
	}

	/**
	 * 获取收藏列表返回的数据，并刷新列表
	 */
	@Override
	public void GetCollectListResult(ArrayList<BBSCollectModel> collectModels) {
		boolean hasMoreData = false;
		// A null list leaves the page counter and adapter unchanged and hasMoreData false, which
		// turns off further loading.
		if (collectModels != null) {
			if (bbsMyCollectionAdapter == null) {// 适配器为空，首次加载
				bbsMyCollectionAdapter = new BBSMyCollectionAdapter(mContext, collectModels);
				myCollectionListView.setAdapter(bbsMyCollectionAdapter);
			} else {
				bbsMyCollectionAdapter.refreshCollectList(collectModels);
			}

			// 是否有更多数据
			if (collectModels.size() >= dataNum) {
				hasMoreData = true;
			}
			// An empty page leaves currentPage unchanged, so the same range is requested next
			// time.
			if (collectModels.size() > 0)
				currentPage++;
		}

		// 刷新view，如果有更多数据，下次加载启用上拉加载
		setRefreshViewState(hasMoreData);
	}

	@Override
	public void onResume() {
		// Reloads from page 0 each time the fragment resumes, replacing whatever pages were loaded
		// before.
		super.onResume();
		//刷新收藏列表
		refreshCollect(true);
	}

	/*
	 * 点击收藏列表中的某个子项，就进入该子项的话题详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {

		BBSCollectModel bbsCollectModel = (BBSCollectModel) arg0.getAdapter()
				.getItem(position);

		Intent detailIntent = new Intent(mContext, BBSHotDetailInfo.class);
		// The collection's key is sent as the topic_key extra to BBSHotDetailInfo.
		detailIntent.putExtra("topic_key", bbsCollectModel.getBbscollkey());
		startActivity(detailIntent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// mContext is set here as well as in onCreateView, both times to the host activity.
		mContext = activity;
	}
}
