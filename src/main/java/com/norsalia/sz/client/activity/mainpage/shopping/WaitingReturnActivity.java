/*
 * Shows the user's orders awaiting return or refund in a pull-to-refresh list that loads fifteen
 * rows per page. Each resume or pull-down resets paging and asks GetNewOrderListFromNet for the
 * first row range, while a pull-up refresh asks for the next one. Replies arrive through
 * getNewOrderList, which builds or feeds the adapter, advances currentPage only after a full page,
 * and tells the list whether more data may follow. The inner task is a second fetch path: it
 * parses the server reply with MyOrderAnalysis and also drives the loading dialog and loading
 * layout.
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
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitReturnListAdapter;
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

/**
 * 待退款管理
 * 
 */
public class WaitingReturnActivity extends BaseActivity implements View.OnClickListener, GetNewOrderListFromNet.GetNewOrderListListener, PullToRefreshBase.OnRefreshListener<ListView>{
	// for the view
	private PullToRefreshListView returnRefreshView;
	private ListView returnList;
	// init values for the list
	private int fromNum = 0;
	private int toNum = 0;
	/**
	 * Rows per request, and also the threshold for deciding whether another page may exist.
	 */
	private int pageNum = 15;
	/**
	 * Zero-based page index; it is reset to 0 on every pull-down.
	 */
	private int currentPage = 0;
	// for the values
	private WaitReturnListAdapter returnListAdapter;
	// for the loading img
	private LinearLayout loadingLayout, emptyLayout;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_return_main);
		setClickListener(this);
		// init the view
		initBaseView();
		initView();
	}

	/**
	 * init the view
	 */
	private void initView() {
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("退货/退款");
		showLeftImg(R.drawable.bbs_return);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		returnRefreshView = (PullToRefreshListView) findViewById(R.id.shopping_payment_list);
		returnRefreshView.setOnRefreshListener(this);
		returnRefreshView.setPullLoadEnabled(false);
		returnRefreshView.setScrollLoadEnabled(true);
		returnList = returnRefreshView.getRefreshableView();
		returnList.setDividerHeight(5);
		returnList.setVerticalScrollBarEnabled(false);
		returnList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A transparent divider with height 5 leaves blank spacing between rows.
		returnList.setDivider(ContextCompat.getDrawable(this,org.xtwl.xfjy.base.R.drawable.transparent));
		returnList.setCacheColorHint(0);
		returnList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
	}

	private String getWaitReturnRequestStr() {
		// Maps the zero-based page to an inclusive 1-based range: page 0 gives rows 1 to 15, and
		// page 1 gives rows 16 to 30.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(
				XFJYUtils.REFUND_MODULAY,
				XFJYUtils.INTERFACE_REFUND_LIST);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userkey", CommonApplication.USER_KEY);
		map.put("isrefund", "0");
		// XmlUtils builds the request XML from the header, which names the refund module and list
		// interface, the user key and flag, the two boolean options and the row range.
		String request = XmlUtils.createXML(headModel, map, true, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return request;
	}

	/**
	 * set the last update time
	 * 
	 * @param returnRefreshView
	 */
	public void setLastUpdateTime(PullToRefreshListView returnRefreshView) {
		String text = CommonApplication.formatDateTime();
		returnRefreshView.setLastUpdatedLabel(text);
	}

	/**
	 * the click event
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}

	/**
	 * request the next page of the list, or the first page when pulled down
	 * 
	 * @param isPullDown
	 */
	private void refreshList(boolean isPullDown) {
		if (isPullDown) {
			// Dropping the adapter makes the next reply build a fresh one. The old rows are
			// replaced rather than kept, and an empty reply can then show the empty layout.
			currentPage = 0;
			returnListAdapter = null;
		}
		// the get the detail product item
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		// This activity is registered as the task's listener, so the result comes back through
		// getNewOrderList.
		GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(this, CommonApplication.USER_KEY, "5", fromNum, toNum);
		getNewOrderListFromNet.setGetNewOrderListListener(this);
		getNewOrderListFromNet.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page whenever the activity comes to the foreground, including the
		// first launch.
		refreshList(true);
	}

	@Override
	public void getNewOrderList(
			ArrayList<MyOrderListGoodsModel> orderListModels) {
		boolean isHasMore = true;
		if (orderListModels != null && orderListModels.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			// A null adapter means this is the first page after a reset.
			if (returnListAdapter == null) {
				returnListAdapter = new WaitReturnListAdapter(this, orderListModels, 0);
				returnList.setAdapter(returnListAdapter);
			} else {
				returnListAdapter.refreshList(orderListModels);
			}
			//有更多数据
			if(orderListModels.size()>=pageNum){
				isHasMore = true;
				currentPage++;
			}else{
				isHasMore = false;
			}
		} else {
			// An empty or null reply ends paging and leaves currentPage untouched; the empty layout
			// shows only when no rows remain.
			isHasMore = false;
			if (returnListAdapter == null) {
				returnList.setAdapter(null);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		// Both completion calls run whichever gesture started the load, so neither refresh
		// indicator is left spinning.
		returnRefreshView.onPullDownRefreshComplete();
		returnRefreshView.onPullUpRefreshComplete();
		returnRefreshView.setHasMoreData(isHasMore);
		setLastUpdateTime(returnRefreshView);
	}
	
	/**
	 * get the goods waiting for return
	 * 
	 * 
	 */
	class GetWaitReturnGoods extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel>> {
		@Override
		protected ArrayList<MyOrderListGoodsModel> doInBackground(String... params) {
			ArrayList<MyOrderListGoodsModel> goodsMap = null;
			try {
				// The 6 is passed unchanged to getInfo. An IOException is only logged, and the
				// task then returns null, which onPostExecute treats like an empty reply.
				String returnStr = CommonApplication.getInfo(params[0],6);
				MyOrderAnalysis myOrderAnalysis = new MyOrderAnalysis(returnStr);
				goodsMap = myOrderAnalysis.getShopGoodsMap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return goodsMap;
		}

		@Override
		protected void onPostExecute(ArrayList<MyOrderListGoodsModel> orderListModels) {
			super.onPostExecute(orderListModels);
			boolean isHasMore = true;
			if (orderListModels != null && orderListModels.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				// Unlike getNewOrderList, this path advances the page on any non-empty reply,
				// before checking whether the page was full.
				currentPage++;
				if (returnListAdapter == null) {
					returnListAdapter = new WaitReturnListAdapter(
							WaitingReturnActivity.this, orderListModels, 0);
					returnList.setAdapter(returnListAdapter);
				} else {
					returnListAdapter.refreshList(orderListModels);
				}
				//有更多数据
				if(orderListModels.size()>=pageNum){
					isHasMore = true;
					
				}else{
					isHasMore = false;
				}
			} else {
				// Here the empty layout shows even if rows from earlier pages exist, and isHasMore
				// stays true.
				emptyLayout.setVisibility(View.VISIBLE);
			}
			returnRefreshView.onPullDownRefreshComplete();
			returnRefreshView.onPullUpRefreshComplete();
			returnRefreshView.setHasMoreData(isHasMore);
			setLastUpdateTime(returnRefreshView);
			//set the loading dialog to go
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//show the loading views on the first load
			if (returnListAdapter == null) {
				loadingDialog.show();
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
	}

}
