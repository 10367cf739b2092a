/*
 * Shows the orders for CommonApplication.USER_KEY with status "1" in a paged pull-to-refresh list,
 * 20 rows per page. onCreate builds the views and calls refreshList(true), which turns currentPage
 * into a row range and starts a GetNewOrderListFromNet request. The result comes back through
 * getNewOrderList, which installs or feeds the adapter and moves currentPage on. currentPage and
 * paymentListAdapter are the shared paging state: a full refresh resets both, so the next result
 * builds a fresh adapter. A message with what 1 on handler, which is given to the application and
 * to the adapter, reloads the list from the first page.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitPaymentListAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetNewOrderListFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class WaitingPaymentActivity extends BaseActivity implements View.OnClickListener, GetNewOrderListFromNet.GetNewOrderListListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView paymentRefreshView;
	private ListView paymentList;
	private WaitPaymentListAdapter_New paymentListAdapter;
	private Dialog loadingDialog;
	private LinearLayout loadingLayout, emptyLayout;
	private CommonApplication app;
	
	private int fromNum = 0;
	private int toNum = 0;
	/**
	 * Rows requested per page; getNewOrderList also treats a result of at least this many rows as
	 * a sign that another page may exist.
	 */
	private int pageNum = 20;
	/**
	 * Zero-based index of the next page to request; a full refresh resets it and only a full page
	 * advances it.
	 */
	private int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_payment_main);
		
		setClickListener(this);
		this.initBaseView();
		
		initView();
		refreshList(true);
	}
	
	private void initView() {
		this.loadingDialog = Common.LoadingDialog(WaitingPaymentActivity.this);
		this.setTitleText("待付款");
		this.showLeftImg(R.drawable.bbs_return);
		app = (CommonApplication) getApplication();
		// Registers handler with the application, so a message with what 1 sent to it from
		// elsewhere reloads this list from the first page.
		app.setRefreshOrderHandler(handler);
		
		this.loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		this.emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		
		this.paymentRefreshView = (PullToRefreshListView) findViewById(R.id.shopping_payment_list);
		this.paymentRefreshView.setOnRefreshListener(this);
		this.paymentRefreshView.setPullLoadEnabled(false);
		this.paymentRefreshView.setScrollLoadEnabled(true);
		this.paymentList = this.paymentRefreshView.getRefreshableView();
		this.paymentList.setDividerHeight(5);
		this.paymentList.setVerticalScrollBarEnabled(false);
		this.paymentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A transparent divider at the 5 px height set above leaves an empty gap between rows; the
		// transparent selector and zero cache colour hint keep rows untinted when pressed or
		// scrolled.
		this.paymentList.setDivider(ContextCompat.getDrawable(WaitingPaymentActivity.this, org.xtwl.xfjy.base.R.drawable.transparent));
		this.paymentList.setCacheColorHint(0);
		this.paymentList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
	}
	
	public void setLastUpdateTime(PullToRefreshListView paymentRefreshView) {
    	String text = CommonApplication.formatDateTime();
    	paymentRefreshView.setLastUpdatedLabel(text);
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;
			default:
				break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					refreshList(true);
					break;
	
				default:
					break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshList(true);
				break;

			default:
				break;
			}
			
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}
	
	/**
	 * With isRefresh the page index and adapter are reset so the list starts over; otherwise the
	 * page after the last full one is fetched. The result arrives later in getNewOrderList.
	 */
	private void refreshList(boolean isRefresh){
		if(isRefresh){
			this.currentPage = 0;
			paymentListAdapter = null;
		}
		
		// 1-based inclusive range of rows for the current page
		this.fromNum = currentPage * this.pageNum + 1;
		// With pageNum 20, page 0 asks for rows 1 to 20 and page 2 for rows 41 to 60.
		this.toNum = fromNum + this.pageNum - 1;
		
		// The fixed "1" argument is what sets this request apart from the receive screen's "3".
		// This activity is registered as the listener before execute so the result reaches
		// getNewOrderList.
		GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(this, CommonApplication.USER_KEY, "1", fromNum, toNum);
		getNewOrderListFromNet.setGetNewOrderListListener(this);
		getNewOrderListFromNet.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void getNewOrderList(ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		// Stays true when nothing came back, so an empty or failed load does not mark the end of
		// the data.
		boolean hasMoreData = true;
		
		if(myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0){
			emptyLayout.setVisibility(View.GONE);
			// A null adapter means this is the first page since a refresh, so a new adapter is
			// built and attached; otherwise the rows go to the existing adapter.
			if(paymentListAdapter == null){
				paymentListAdapter = new WaitPaymentListAdapter_New(WaitingPaymentActivity.this, myOrderListGoodsModels, handler);
				paymentList.setAdapter(paymentListAdapter);
			}else{
				paymentListAdapter.refreshList(myOrderListGoodsModels);
			}
			// A page of 20 or more rows means more may follow, so the next request moves on one
			// page. A short page leaves currentPage as it is and reports no more data.
			if(myOrderListGoodsModels.size() >= this.pageNum){
				hasMoreData = true;
				this.currentPage += 1;
			}else{
				hasMoreData = false;
			}
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// Both completion calls are made because this callback serves pull-down and pull-up loads
		// alike and cannot tell which one started it.
		this.paymentRefreshView.onPullDownRefreshComplete();
		this.paymentRefreshView.onPullUpRefreshComplete();
		this.paymentRefreshView.setHasMoreData(hasMoreData);
		setLastUpdateTime(paymentRefreshView);
	}

}
