/*
 * Shows the orders for CommonApplication.USER_KEY with status "3" in a paged pull-to-refresh list,
 * 15 rows per page. onCreate builds the views and calls refreshList(true), which turns currentPage
 * into a row range and starts GetNewOrderListFromNet. getNewOrderList receives the rows, creates
 * or feeds receiveListAdapter, and advances currentPage after a full page. mHandler, given to the
 * application and to the adapter, reloads from page one on message 3. The nested
 * GetWaitReceiveGoods task offers another way to load. It sends an XML request built by
 * getReceiveRequestStr, parses the reply with MyOrderAnalysis, and shows a loading dialog while
 * the first page loads.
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
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitReceiveListAdapter;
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

public class WaitingReceiveActivity extends BaseActivity implements View.OnClickListener, GetNewOrderListFromNet.GetNewOrderListListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView paymentRefreshView;
	private ListView paymentList;
	private WaitReceiveListAdapter receiveListAdapter;
	private Dialog loadingDialog;
	private LinearLayout loadingLayout, emptyLayout;
	
	private int fromNum = 0;
	private int toNum = 0;
	/**
	 * Rows per page; a page counts as full, and another is assumed to exist, once at least 15 rows
	 * arrive.
	 */
	private int pageNum = 15;
	/**
	 * Zero-based index of the next page to request; read and changed by refreshList,
	 * getReceiveRequestStr and both result handlers.
	 */
	private int currentPage = 0;
	private CommonApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_receive_main);
		
		setClickListener(this);
		this.initBaseView();
		
		initView();
		refreshList(true);
	}
	
	private void initView() {
		this.loadingDialog = Common.LoadingDialog(WaitingReceiveActivity.this);
		this.setTitleText("待收货");
		this.showLeftImg(R.drawable.bbs_return);
		app = (CommonApplication) getApplication();
		// mHandler is handed to the application, so a message with what 3 sent to it reloads this
		// list from the first page.
		app.setRefreshOrderHandler(mHandler);
		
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
		this.paymentList.setDivider(ContextCompat.getDrawable(WaitingReceiveActivity.this, org.xtwl.xfjy.base.R.drawable.transparent));
		this.paymentList.setCacheColorHint(0);
		this.paymentList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
	}
	
	/**
	 * First updates fromNum and toNum from currentPage, then packs the user key and order status
	 * "2" with that row range into an XML request. It has to run before the page is fetched,
	 * because the results handler advances currentPage afterwards.
	 */
	private String getReceiveRequestStr(){
		this.fromNum = currentPage * this.pageNum + 1;
		// Page 0 gives rows 1 to 15; page 1 gives rows 16 to 30.
		this.toNum = fromNum + this.pageNum - 1;
		
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_RECEIVE_ORDER_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("orderstatus", "2");
		String requestStr = XmlUtils.createXML(headModel, params, true, true, String.valueOf(this.fromNum), String.valueOf(this.toNum));
		return requestStr;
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
				case 3:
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
	 * A refresh first drops the page index and adapter, so the next result rebuilds the list
	 * instead of adding to it.
	 */
	private void refreshList(boolean isRefresh){
		if(isRefresh){
			this.currentPage = 0;
			receiveListAdapter = null;
		}
		
		// 1-based inclusive range of rows for the current page
		this.fromNum = currentPage * this.pageNum + 1;
		// With pageNum 15, page 2 asks for rows 31 to 45.
		this.toNum = fromNum + this.pageNum - 1;	
		
		// This request passes "3", while the XML request from getReceiveRequestStr carries order
		// status "2".
		GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(this, CommonApplication.USER_KEY, "3", fromNum, toNum);
		getNewOrderListFromNet.setGetNewOrderListListener(this);
		getNewOrderListFromNet.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Takes the request string as the first execute argument, fetches and parses it off the main
	 * thread, then updates the list on the main thread.
	 */
	class GetWaitReceiveGoods extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>>{

		@Override
		protected ArrayList<MyOrderListGoodsModel> doInBackground(String... arg0) {
			ArrayList<MyOrderListGoodsModel> shopGoodsMap = null;
			try {
				String result = CommonApplication.getInfo(arg0[0], 6);

				MyOrderAnalysis myOrderAnalysis = new MyOrderAnalysis(result);
				shopGoodsMap = myOrderAnalysis.getShopGoodsMap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return shopGoodsMap;
		}

		@Override
		protected void onPostExecute(ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
			super.onPostExecute(myOrderListGoodsModels);
			boolean hasMoreData = true;
			
			if(myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0){
				emptyLayout.setVisibility(View.GONE);
				// Here currentPage advances after any non-empty page, even a short one, whereas
				// getNewOrderList advances it only after a full page.
				currentPage += 1;
				if(receiveListAdapter == null){
					receiveListAdapter = new WaitReceiveListAdapter(WaitingReceiveActivity.this, myOrderListGoodsModels, mHandler);
					paymentList.setAdapter(receiveListAdapter);
				}else{
					receiveListAdapter.refreshList(myOrderListGoodsModels);
				}
				if(myOrderListGoodsModels.size() >= pageNum){
					hasMoreData = true;
				}else{
					hasMoreData = false;
				}
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			paymentRefreshView.onPullDownRefreshComplete();
			paymentRefreshView.onPullUpRefreshComplete();
			paymentRefreshView.setHasMoreData(hasMoreData);
			setLastUpdateTime(paymentRefreshView);
			// onPreExecute shows the dialog only for the first load after a refresh, so it is
			// dismissed only when showing. The inline loading layout is hidden in every case.
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A null adapter means no rows are on screen yet, so the dialog and loading layout
			// cover that first load; later pages load without them.
			if(receiveListAdapter == null){
				loadingDialog.show();
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void getNewOrderList(ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		// Left true on an empty or failed load, so only a short non-empty page stops further
		// loading.
		boolean hasMoreData = true;
		
		if(myOrderListGoodsModels != null && myOrderListGoodsModels.size() > 0){
			emptyLayout.setVisibility(View.GONE);
			// The first page after a refresh builds and attaches a new adapter wired to mHandler;
			// later pages go to the existing adapter's refreshList.
			if(receiveListAdapter == null){
				receiveListAdapter = new WaitReceiveListAdapter(WaitingReceiveActivity.this, myOrderListGoodsModels, mHandler);
				paymentList.setAdapter(receiveListAdapter);
			}else{
				receiveListAdapter.refreshList(myOrderListGoodsModels);
			}
			// 15 or more rows means another page may exist, so currentPage moves on. Fewer keeps
			// it, so a repeat request asks for the same range.
			if(myOrderListGoodsModels.size() >= this.pageNum){
				hasMoreData = true;
				this.currentPage += 1;
			}else{
				hasMoreData = false;
			}
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// Ends whichever of the pull-down or pull-up states started this load, then stamps the
		// update time.
		this.paymentRefreshView.onPullDownRefreshComplete();
		this.paymentRefreshView.onPullUpRefreshComplete();
		this.paymentRefreshView.setHasMoreData(hasMoreData);
		setLastUpdateTime(paymentRefreshView);
	}

}
