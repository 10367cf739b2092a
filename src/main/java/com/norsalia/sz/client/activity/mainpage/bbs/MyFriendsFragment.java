/*
 * Shows the signed-in user's forum friends in a pull-to-refresh list that loads page by page from
 * the server. A pull-down, a scroll-load or onResume calls refreshList, which builds an XML
 * request for the next row range and runs GetFriendsList. That task fetches and parses the reply
 * off the main thread, then on the main thread installs or feeds the adapter, advances currentPage
 * and updates the refresh view. currentPage and myFriendsListAdapter are the shared paging state:
 * a refresh clears both so the next reply starts a new adapter. Tapping a friend opens
 * SendPrivateMessage for that user.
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
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BBSMyFriendsListAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.FriendsListAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMyFriendsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * bbs我的好友界面
 * 
 * **/

@SuppressLint("InflateParams") public class MyFriendsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{

	/**窗口中传过来的上下文**/
	private Context mContext;
	/**我的好友的view**/
	private View myFriendsView;
	/**刷新的ListView**/
	private PullToRefreshListView myFriendsRefreshView;
	/** 实际加载的ListView,来自id为bbs_my_friends_list的View **/
	private ListView myFriendsListView;
	/** 加载我的好友的adapter **/
	private BBSMyFriendsListAdapter myFriendsListAdapter = null;
	/**dialog**/
	private Dialog loadingDialog;
	
	/**开始数量**/
	private int fromNum = 0;
	/**结束数量**/
	private int toNum = 0;
	/**每页数据数量**/
	private int dataNum = 20;
	/** 当前的数据显示页码 **/
	private int currentPage = 0;
	
	/**
	 * Creates a fresh fragment each call; its views are built in onCreateView and its first page
	 * is loaded from onResume.
	 */
	public static MyFriendsFragment getInstance(Context context) {
		MyFriendsFragment myMessageFragment = new MyFriendsFragment();
		return myMessageFragment;
	}
	
	/**
	 * 要不要显示加载窗口
	 */
	private boolean isShowLoading;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// initView needs this context for the dialog and drawables, so it is set before initView
		// runs.
		mContext = getActivity();
		/**填充我的好友的界面**/
		myFriendsView = inflater.inflate(R.layout.bbs_my_friends, null);
		initView();
		return myFriendsView;
	}
	
	private void initView()
	{
		loadingDialog = Common.LoadingDialog(mContext);
		
		myFriendsRefreshView = (PullToRefreshListView) myFriendsView.findViewById(R.id.bbs_my_friends_list);
		myFriendsRefreshView.setOnRefreshListener(this);
		// Pull-up loading is off and scroll loading is on, so further pages are requested by
		// reaching the end of the list rather than by a pull gesture.
		myFriendsRefreshView.setPullLoadEnabled(false);
		myFriendsRefreshView.setScrollLoadEnabled(true);
		
		/** 加载的listview **/
		myFriendsListView = myFriendsRefreshView.getRefreshableView();
		myFriendsListView.setSelector(ContextCompat.getDrawable(mContext, org.xtwl.xfjy.base.R.drawable.transparent));
		myFriendsListView.setDividerHeight(0);
		myFriendsListView.setVerticalScrollBarEnabled(false);
		myFriendsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		myFriendsListView.setDivider(ContextCompat.getDrawable(mContext, org.xtwl.xfjy.base.R.drawable.transparent));
		myFriendsListView.setCacheColorHint(0);
		myFriendsListView.setOnItemClickListener(this);
		
	}
	
	/**
	 * 返回请求好友列表的字符串
	 * 
	 * **/
	private String getFriendsListRequestStr()
	{
		// Rows are numbered from 1 and the range is inclusive: with 20 per page, page 0 asks for 1
		// to 20 and page 1 for 21 to 40.
		fromNum = currentPage * dataNum  + 1;
		toNum = fromNum + dataNum -1;
		/** xml开始 **/
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY,XFJYUtils.QUERY_FRIENDS_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("myuserkey", CommonApplication.USER_KEY);
		// currentPage only advances once a reply arrives, so building this twice before then
		// repeats the same range.
		String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
		
		return requestStr;
	}
	
	/***
	 * 设置刷新列表的状态
	 * 
	 * **/
	public void setRefreshViewState(boolean hasMoreData)
	{
		// Both pull states are ended because the same method closes a pull-down refresh and a
		// scroll load; hasMoreData tells the view whether to keep offering more.
		myFriendsRefreshView.onPullDownRefreshComplete();
		myFriendsRefreshView.onPullUpRefreshComplete();
		myFriendsRefreshView.setHasMoreData(hasMoreData);
		myFriendsRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		refreshList(false);
	}
	
	/***
	 * 刷新列表
	 * 
	 * **/
	private void refreshList(boolean isRefresh)
	{
		// A refresh restarts at page 0 and drops the adapter, so the reply builds a new one
		// instead of going to the old list; a load-more keeps both.
		if (isRefresh)
		{
			/**页码恢复成0*/
			currentPage = 0;
			myFriendsListAdapter = null;
		}
		
		// The request string is built here on the main thread from the current page, before the
		// task starts.
		new GetFriendsList().execute(new String[]{getFriendsListRequestStr()});

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item at the tapped position is cast to the friend model, and its user key
		// becomes the private message target.
		BBSMyFriendsModel bbsMyFriendsModel = (BBSMyFriendsModel) parent.getAdapter().getItem(position);
		
		Intent sendPrivateIntent = new Intent(mContext,SendPrivateMessage.class);
		sendPrivateIntent.putExtra("toUserKey", bbsMyFriendsModel.getHeuserkey());
		startActivity(sendPrivateIntent);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 0 every time the fragment comes back to the foreground, which is also
		// how the first page is loaded.
		refreshList(true);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is stored on attach too, so it is already set before onCreateView.
		mContext = activity;
	}
	
	/***
	 * 请求我的好友的异步后台任务
	 * 
	 * **/
	class GetFriendsList extends AsyncTask<String, Void, ArrayList<BBSMyFriendsModel>>
	{

		@Override
		protected ArrayList<BBSMyFriendsModel> doInBackground(String... args) 
		{
			// Any failure in the request or the parse is caught and leaves the result null.
			ArrayList<BBSMyFriendsModel> friendsModels = null;
			try
			{
				String resultXml = CommonApplication.getInfo(args[0], 2);
				FriendsListAnalysis friendsListAnalysis=new FriendsListAnalysis(resultXml);
				friendsModels = friendsListAnalysis.getFriendsModels();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
			return friendsModels;
		}
		
		@Override
		protected void onPostExecute(ArrayList<BBSMyFriendsModel> myFriendsModels)
		{
			super.onPostExecute(myFriendsModels);
			boolean hasMoreData = true;
			if (myFriendsModels != null)
			{
				// Only a non-null reply advances the page, so a failed request asks for the same
				// range next time.
				currentPage++;
				if (myFriendsListAdapter == null)
				{
					myFriendsListAdapter = new BBSMyFriendsListAdapter(mContext, myFriendsModels);
					myFriendsListView.setAdapter(myFriendsListAdapter);
				}
				else
				{
					myFriendsListAdapter.refreshFriendsList(myFriendsModels);
				}
				
				// A full page means there may be more: 20 rows keeps loading on and 7 rows ends
				// it, while a null reply leaves hasMoreData true.
				if (myFriendsModels.size() >= dataNum)
				{
					hasMoreData = true;
				}
				else 
				{
					/** 没有数据 **/
					hasMoreData = false;
				}
				
			}
			
			// Runs on success and failure alike, so the refresh indicator always stops.
			setRefreshViewState(hasMoreData);
			
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The blocking dialog is shown only for a first load with no adapter yet, and only
			// when isShowLoading is on.
			if (myFriendsListAdapter == null && isShowLoading)
			{
				loadingDialog.show();
			}
		}
		
	}
	
}
