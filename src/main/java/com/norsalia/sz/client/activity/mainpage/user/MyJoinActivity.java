/*
 * Loads a paged list of activities from the server into a pull-to-refresh list and opens a web
 * page for the tapped item. onCreate fetches the first page; a pull-down resets paging and the
 * adapter, and a pull-up fetches the next page. Each GetMyActivity run builds its request from
 * currentPage, and its onPostExecute advances currentPage and either creates the adapter or
 * appends to it. Whether the adapter is null also decides if the loading dialog appears, so a full
 * refresh shows it again while paging does not.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.user.adapter.UserActivityListAdapter;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetActivityAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.MyActivityModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * desc  : 用户参与的活动的界面 使用 PullToRefreshListView
 * </pre>
 */
public class MyJoinActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private PullToRefreshListView activityRefreshView;
	
	private ListView activityList;
	
	private LinearLayout loadingLayout;
	
	private LinearLayout emptyLayout;
	
	private Dialog loadingDialog;
	
	/**
	 * First and last row numbers of the page being requested, recomputed in getActivityRequestStr.
	 */
	private int fromNum = 0;
	
	private int toNum = 0;
	
	private int pageNum = 10;
	
	/**
	 * Count of pages loaded so far; advanced only in onPostExecute when a non-empty page arrives,
	 * so an empty or failed load retries the same page next time.
	 */
	private int currentPage = 0;
	
	/**
	 * Null means the next result starts a fresh list and the load shows the loading indicators.
	 */
	private UserActivityListAdapter userActivityListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_main);
		setClickListener(this);
		initBaseView();
		// initView has to run before the first load, because onPreExecute shows loadingDialog and
		// loadingLayout, which are created there.
		initView();
		new GetMyActivity().execute(getActivityRequestStr());
	}
	
	private void initView(){
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("活动中心");
		
		showLeftImg(R.drawable.bbs_return);
		
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		
		activityRefreshView = (PullToRefreshListView)findViewById(R.id.my_activity_list);
		activityRefreshView.setOnRefreshListener(this);
		activityRefreshView.setPullLoadEnabled(false);
		activityRefreshView.setScrollLoadEnabled(true);
		
		activityList = activityRefreshView.getRefreshableView();
		activityList.setDividerHeight(5);
		activityList.setVerticalScrollBarEnabled(false);
		activityList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		activityList.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		activityList.setCacheColorHint(0);
		activityList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		activityList.setOnItemClickListener(new ActivityListOnItemClick());
	}
	
	private String getActivityRequestStr(){
		// With 10 rows per page, currentPage 0 asks for rows 1 to 10 and currentPage 1 for rows 11
		// to 20.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_ACTIVITY_MODULAY,XFJYUtils.INTERFACE_ACTIVITY_LIST);
		HashMap<String, Object> map = new HashMap<String,Object>();
		// The map is empty, so the request holds only the head and the row range.
		String requestStr = XmlUtils.createXML(headModel, map, true, true, String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	
	/**
	 * 在指定的刷新视图上显示最后更新时间
	 * @param refreshView
	 */
	private void setLastUpdateTime(PullToRefreshListView refreshView) {
	 String text = CommonApplication.formatDateTime();
	 refreshView.setLastUpdatedLabel(text);	 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_left_img:
				finish();
				break;
			default:
				break;
		}
		
	}
	
	private void refreshList(boolean isRefresh){
		if(isRefresh){
			// Clearing the adapter makes onPostExecute build a new one, dropping earlier pages
			// instead of appending to them.
			currentPage = 0;
			userActivityListAdapter = null;
		}
		new GetMyActivity().execute(getActivityRequestStr());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}
	
	class ActivityListOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int pos,
				long id) {
			MyActivityModel myActivityModel = (MyActivityModel)parentView.getAdapter().getItem(pos);
			Intent intent = new Intent(MyJoinActivity.this,JumpToGoodsShopWebView.class);
			
			String url = "";
			// Without a signed-in user the userkey and mobile parameters are sent with empty
			// values; otherwise they carry the user's key and name.
			if(CommonApplication.USER_KEY==null||CommonApplication.USER_KEY.equals("")){
				url = myActivityModel.getCamurl()+"&infoType=6"+"&datakey="+myActivityModel.getDatakey()+"&userkey="+"&mobile="+"";
			}
			else{
				url = myActivityModel.getCamurl()+"&infoType=6"+"&datakey="+myActivityModel.getDatakey()+"&userkey="+CommonApplication.USER_KEY+"&mobile="+CommonApplication.USER_NAME;
			}
			intent.putExtra("flag", 1);
			intent.putExtra("url", url);
			// The share link keeps only the activity URL, infoType and datakey, leaving out the
			// user parameters.
			intent.putExtra("shareUrl", myActivityModel.getCamurl()+"&infoType=6"+"&datakey="+myActivityModel.getDatakey());
			intent.putExtra("sharePicUrl", myActivityModel.getCampic());
			intent.putExtra("title", myActivityModel.getCamname());
			startActivity(intent);
		}
		
	}
	
	class GetMyActivity extends AsyncTask<String,Void,ArrayList<MyActivityModel>>{

		@Override
		protected ArrayList<MyActivityModel> doInBackground(String... params) {
			ArrayList<MyActivityModel> userActivityModels = null;
			try {
				String result = CommonApplication.getInfo(params[0], 2);
				GetActivityAnalysis getActivityAnalysis = new GetActivityAnalysis(result);
				// An IOException leaves the list null, which onPostExecute treats like an empty
				// page.
				userActivityModels = getActivityAnalysis.getUserActivityModels();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return userActivityModels;
		}

		@Override
		protected void onPostExecute(ArrayList<MyActivityModel> myActivityModels) {
			super.onPostExecute(myActivityModels);
			// Stays true when no rows came back, so only a short page turns off further loading.
			boolean hasMoreData = true;
			if(myActivityModels!=null&&myActivityModels.size()>0){
				emptyLayout.setVisibility(View.GONE);
				currentPage ++;
				if(userActivityListAdapter==null){
					userActivityListAdapter = new UserActivityListAdapter(MyJoinActivity.this,myActivityModels);
					activityList.setAdapter(userActivityListAdapter);
				}
				else{
					userActivityListAdapter.refreshList(myActivityModels);
				}
				// A full page of 10 rows means more may follow; for example, 7 rows marks the list
				// as finished.
				if(myActivityModels.size()>=pageNum){
					hasMoreData = true;
				}
				else{
					hasMoreData = false;
				}
			}
			else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			// Both completion calls are made because either gesture may have started this load.
			activityRefreshView.onPullDownRefreshComplete();
			activityRefreshView.onPullUpRefreshComplete();
			activityRefreshView.setHasMoreData(hasMoreData);
			setLastUpdateTime(activityRefreshView);
	        if(loadingDialog.isShowing()) loadingDialog.dismiss();
	        loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a load with no adapter, the first one or a full refresh, shows the dialog and
			// loading layout; paging loads show none.
			if(userActivityListAdapter==null){
				loadingDialog.show();
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
	}

}
