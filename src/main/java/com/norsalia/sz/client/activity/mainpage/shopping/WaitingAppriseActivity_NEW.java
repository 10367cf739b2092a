/*
 * Lists orders awaiting a review page by page, fetching each page through GetNewOrderListFromNet,
 * which reports back through getNewOrderList. onCreate loads page one once and passes the intent's
 * flag extra to each list adapter; onResume does not reload. Instead, the Handler registered with
 * the application reloads from page one when it receives message 4. Here currentPage advances only
 * after a full page, so the next pull-up asks for the following window. WaitAppriseGoods is an
 * AsyncTask alternative that sends the XML request itself and also drives the loading dialog.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitAppriseListAdapter_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.MyOrderAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetNewOrderListFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WaitingAppriseActivity_NEW extends BaseActivity implements View.OnClickListener, GetNewOrderListFromNet.GetNewOrderListListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView appriseRefreshView;
	private WaitAppriseListAdapter_NEW appriseListAdapter;
	private ListView appriseList;
	private LinearLayout loadingLayout, emptyLayout;
	private int fromNum = 0, toNum = 0, pageNum = 15, currentPage = 0;
	private Dialog loadingDialog;
	/**
	 * Read from the launching intent's extras in onCreate and passed unchanged to every adapter
	 * built here.
	 */
	private String flag = "";
	private CommonApplication app;

	/**
	 * Registered with the application in initView, so a message 4 sent to it through the
	 * application reloads the list from the first page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				refreshList(true);
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_apprise_main);
		// getExtras() returns null when the intent carries no extras, so this screen expects to be
		// started with a flag extra.
		flag = getIntent().getExtras().getString("flag");
		setClickListener(this);
		initBaseView();
		initView();
		// The only automatic load; onResume below does not reload, so returning to the screen
		// keeps the current rows.
		refreshList(true);
	}
	
	private void initView(){
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("待评价");
		showLeftImg(R.drawable.bbs_return);
		app = (CommonApplication) getApplication();
		app.setRefreshOrderHandler(mHandler);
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
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_ORDER_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("orderstatus", "4");
		params.put("iscomment", "1");//等于1表示待评价
		String requestStr = XmlUtils.createXML(headModel, params, true, true, String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	
	public void setLastUpdateTime(PullToRefreshListView appriseRefreshView) {  
        String text = CommonApplication.formatDateTime();  
        appriseRefreshView.setLastUpdatedLabel(text);  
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
			// Nulling the adapter makes getNewOrderList build a fresh one, so the reload replaces
			// the rows instead of appending.
			appriseListAdapter = null;
		}
		// Same window math as getAppriseListRequestStr: currentPage 1 with pageNum 15 gives rows
		// 16 to 30, passed here as ints.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		
		// The string 4 is passed as the order status, matching the orderstatus value in
		// getAppriseListRequestStr.
		GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(this, CommonApplication.USER_KEY, "4", fromNum, toNum);
		getNewOrderListFromNet.setGetNewOrderListListener(this);
		getNewOrderListFromNet.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void getNewOrderList(ArrayList<MyOrderListGoodsModel> result) {
		boolean ret = true;
		if(result != null && result.size() > 0){
			emptyLayout.setVisibility(View.GONE);
			if(appriseListAdapter == null){
				appriseListAdapter = new WaitAppriseListAdapter_NEW(this, result, flag);
				appriseList.setAdapter(appriseListAdapter);
			}else{
				appriseListAdapter.refreshList(result);
			}
			// Only a full page advances currentPage: with 15 rows the next pull-up asks for the
			// following window, while with 9 rows loading stops and the page index stays.
			if(result.size() >= pageNum){
				currentPage++;
				ret = true;
			}else{
				ret = false;
			}
		}else{
			// A null or empty page shows the empty view only when no rows are listed yet.
			if(appriseListAdapter == null){
				emptyLayout.setVisibility(View.VISIBLE);
			}
			ret = false;
		}
		// Both completion calls run, since the request may come from either a pull-down or a
		// pull-up.
		appriseRefreshView.onPullDownRefreshComplete();
		appriseRefreshView.onPullUpRefreshComplete();
		appriseRefreshView.setHasMoreData(ret);
		setLastUpdateTime(appriseRefreshView);
	}
	
	class WaitAppriseGoods extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>>{

		@Override
		protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
			// Stays null when getInfo throws IOException; onPostExecute then shows the empty view.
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
				
				// In this task the page index advances on every non-empty result, not only on full
				// pages as in getNewOrderList.
				currentPage++;
				if(appriseListAdapter == null){
					appriseListAdapter = new WaitAppriseListAdapter_NEW(WaitingAppriseActivity_NEW.this, result, flag);
					appriseList.setAdapter(appriseListAdapter);
				}else{
					appriseListAdapter.refreshList(result);
				}
				if(result.size() >= pageNum){
					ret = true;
				}else{
					ret = false;
				}
			}else{
				// Here the empty view shows for any null or empty result, even when earlier rows
				// are listed.
				emptyLayout.setVisibility(View.VISIBLE);
			}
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
			// The loading dialog and layout show only for a first or reset load, and onPostExecute
			// hides them again.
			if(appriseListAdapter == null){
				loadingDialog.show();
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
