/*
 * Lists orders awaiting a review, 15 per page, with pull-down to reload and a further request for
 * the next page on pull-up. Every refresh builds an XML request for the current page window and
 * runs WaitAppriseGoods off the UI thread to fetch and parse it. onPostExecute then creates or
 * extends the list adapter and advances currentPage. A pull-down, and every pass through onResume,
 * resets the page and drops the adapter, so the next result starts a fresh list. The loading
 * dialog and layout show only while no adapter exists, that is, on a first or reset load.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitAppriseListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.MyOrderAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WaitingAppriseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView appriseRefreshView;
	private WaitAppriseListAdapter appriseListAdapter;
	
	private ListView appriseList;
	
	private LinearLayout loadingLayout, emptyLayout;
	
	/**
	 * pageNum is the page size; fromNum and toNum are the 1-based inclusive row range, recomputed
	 * from currentPage before each request.
	 */
	private int fromNum = 0, toNum = 0, pageNum = 15, currentPage = 0;
	
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_apprise_main);
		setClickListener(this);
		
		initBaseView();
		initView();
	}
	
	private void initView(){
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("待评价");
		showLeftImg(R.drawable.bbs_return);
		
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		appriseRefreshView = (PullToRefreshListView) findViewById(R.id.shopping_apprise_list);
		appriseRefreshView.setOnRefreshListener(this);
		appriseRefreshView.setPullLoadEnabled(false);
		appriseRefreshView.setScrollLoadEnabled(true);
		appriseList = appriseRefreshView.getRefreshableView();
		appriseList.setDividerHeight(5);
		appriseList.setVerticalScrollBarEnabled(false);
		appriseList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		appriseList.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		appriseList.setCacheColorHint(0);
		appriseList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
	}
	
	private String getAppriseListRequestStr(){
		// Example: currentPage 0 gives rows 1 to 15, and currentPage 2 gives rows 31 to 45.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_ORDER_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("orderstatus", "4");
		params.put("iscomment", "1");//等于1表示待评价
		// The page window goes into the XML as the last two string arguments, alongside the head
		// and the parameter map.
		String requestStr = XmlUtils.createXML(headModel, params, true, true, String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	
	public void setLastUpdateTime(PullToRefreshListView appriseRefreshView) {  
        String text = CommonApplication.formatDateTime();  
        appriseRefreshView.setLastUpdatedLabel(text);  
    } 
	
	class WaitAppriseGoods extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>>{

		@Override
		protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
			// Stays null if the fetch throws IOException, which onPostExecute treats the same as
			// an empty page.
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels = null;
			try {
				String result = CommonApplication.getInfo(params[0], 6);
				MyOrderAnalysis myOrderAnalysis = new MyOrderAnalysis(result);
				myOrderListGoodsModels = myOrderAnalysis.getShopGoodsMap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return myOrderListGoodsModels;
		}
		
		@Override
		protected void onPostExecute(ArrayList<MyOrderListGoodsModel> result) {
			super.onPostExecute(result);
			boolean ret = true;
			if(result != null && result.size() > 0){
				emptyLayout.setVisibility(View.GONE);
				
				// Advanced on any non-empty page, even a short last one; the has-more flag set
				// below stops further loads in that case.
				currentPage++;
				if(appriseListAdapter == null){
					appriseListAdapter = new WaitAppriseListAdapter(WaitingAppriseActivity.this, result);
					appriseList.setAdapter(appriseListAdapter);
				}else{
					appriseListAdapter.refreshList(result);
				}
				// A full page means more rows may follow: 15 rows keeps loading on, while 9 rows
				// ends it.
				if(result.size() >= pageNum){
					ret = true;
				}else{
					ret = false;
				}
			}else{
				// Shown only when no earlier pages are listed; any null or empty page ends scroll
				// loading.
				if(appriseListAdapter == null){
					emptyLayout.setVisibility(View.VISIBLE);
				}
				ret = false;
			}
			// Both completion calls run because this result may answer either a pull-down or a
			// pull-up request.
			appriseRefreshView.onPullDownRefreshComplete();
			appriseRefreshView.onPullUpRefreshComplete();
			appriseRefreshView.setHasMoreData(ret);
			setLastUpdateTime(appriseRefreshView);
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingLayout.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking loading UI is only for a first or reset load; appended pages load
			// without it.
			if(appriseListAdapter == null){
				loadingDialog.show();
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_img:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}
	
	private void refreshList(boolean isRefresh){
		if(isRefresh){
			currentPage = 0;
			// Dropping the adapter makes the next result build a new one, replacing the listed
			// rows instead of appending to them.
			appriseListAdapter = null;
		}
		WaitAppriseGoods waitAppriseGoods = new WaitAppriseGoods();
		waitAppriseGoods.execute(getAppriseListRequestStr());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first display, since onResume follows onCreate, so onCreate starts no
		// load of its own.
		refreshList(true);
	}

}
