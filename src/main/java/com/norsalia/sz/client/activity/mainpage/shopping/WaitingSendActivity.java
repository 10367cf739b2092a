/*
 * Shows a pull-to-refresh list of orders, loaded page by page in ranges of 20 rows. onCreate
 * builds the views and then requests the first page. A pull-down, a scroll load, or a message with
 * what 2 on the handler registered with the application each go through refreshList. refreshList
 * computes the row range and starts a GetNewOrderListFromNet task, whose result comes back to
 * getNewOrderList. That callback creates or extends the adapter, advances currentPage, toggles the
 * empty layout and closes the refresh indicators, so fromNum, toNum and currentPage form the
 * paging state shared across these calls.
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
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.WaitSendListAdapter;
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

public class WaitingSendActivity extends BaseActivity implements View.OnClickListener,GetNewOrderListFromNet.GetNewOrderListListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private ListView sendListView;
	private PullToRefreshListView sendRefreshView;
	private WaitSendListAdapter sendListAdapter;
	private LinearLayout loadingLayout;
	private LinearLayout emptyLayout;
	private Dialog loadingDialog;
	private CommonApplication app;
	/**
	 * First and last row numbers of the requested page, 1-based and inclusive, recomputed before
	 * each request.
	 */
	private int fromNum = 0;
	private int toNum = 0;
	/**
	 * Rows per request, and also the threshold a result must reach for more pages to be assumed.
	 */
	private int pageNum = 20;
	/**
	 * Zero-based index of the next page to fetch; reset to 0 on refresh and advanced only after a
	 * full page arrives.
	 */
	private int currentPage = 0;
	/**
	 * Handed to the application in initView; a message with what 2 reloads the list from the first
	 * page, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 2:
				refreshList(true);
				break;
			}
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_send_main);
		setClickListener(this);
		initBaseView();
		initView();
		refreshList(true);
	}

	private void initView() {
		loadingDialog = Common.LoadingDialog(WaitingSendActivity.this);
		setTitleText("待发货");
		showLeftImg(R.drawable.bbs_return);
		app = (CommonApplication) getApplication();
		// Lets code holding the application trigger a full reload of this list through mHandler.
		app.setRefreshOrderHandler(mHandler);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		sendRefreshView = (PullToRefreshListView) findViewById(R.id.shopping_send_list);
		sendRefreshView.setOnRefreshListener(this);
		// The pull-up gesture is off and loading on scroll is on; whether more data exists is set
		// later by getNewOrderList through setHasMoreData.
		sendRefreshView.setPullLoadEnabled(false);
		sendRefreshView.setScrollLoadEnabled(true);
		sendListView = sendRefreshView.getRefreshableView();
		sendListView.setDividerHeight(5);
		sendListView.setVerticalScrollBarEnabled(false);
		sendListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The transparent divider and selector, with a 5 px divider height, leave a gap between
		// rows without a drawn line or press highlight.
		sendListView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		sendListView.setCacheColorHint(0);
		sendListView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);

	}
	/**
	 * Builds an XML request for the current page range with the user key, and overwrites fromNum
	 * and toNum as a side effect; currentPage 1 gives rows 21 to 40.
	 */
	private String getWatiSendRequestStr()
	{
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum +pageNum -1;
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.GET_SEND_GOOD_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		String requestStr =  XmlUtils.createXML(headModel, params, true, true,String.valueOf(fromNum),String.valueOf(toNum));
		return requestStr;
		
	}

	/**
	 * 设置最后一次刷新的时间
	 * 
	 * @param refreshView
	 */
	public void setLastUpdateTime(
			PullToRefreshListView refreshView) {
		String text = CommonApplication.formatDateTime();
		refreshView.setLastUpdatedLabel(text);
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

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_left_img:
			finish();
			break;
		}
	}

	/**
	 * True restarts at page 0 and drops the adapter; false requests the page after the last full
	 * one, so currentPage 2 asks for rows 41 to 60.
	 */
	private void refreshList(boolean isRefresh)
	{
		if(isRefresh)
		{
			currentPage=0;
			// With no adapter, getNewOrderList creates a fresh one instead of appending to the old
			// rows.
			sendListAdapter = null;
		}
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum +pageNum -1;
		// Runs asynchronously; the result reaches getNewOrderList through the listener set on the
		// next line.
		GetNewOrderListFromNet getNewOrderListFromNet = new GetNewOrderListFromNet(this, CommonApplication.USER_KEY,"2",fromNum,toNum);
		getNewOrderListFromNet.setGetNewOrderListListener(this);
		getNewOrderListFromNet.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * A non-empty page becomes a new adapter or is appended through refreshList. A page of 20 rows
	 * advances currentPage so the next load asks for rows 21 to 40, while a page of 12 ends
	 * paging. The indicators are closed and the update time is stamped whatever the result.
	 */
	@Override
	public void getNewOrderList(ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		boolean hasMoreData=true;
		// Null or empty results show the empty layout only when no rows are listed, and switch
		// paging off.
		if(myOrderListGoodsModels!=null&&myOrderListGoodsModels.size()>0)
		{

			emptyLayout.setVisibility(View.GONE);

			if(sendListAdapter==null)
			{
				sendListAdapter = new WaitSendListAdapter(WaitingSendActivity.this, myOrderListGoodsModels);
				sendListView.setAdapter(sendListAdapter);
			}else
			{
				sendListAdapter.refreshList(myOrderListGoodsModels);
			}

			if(myOrderListGoodsModels.size()>=pageNum)
			{
				currentPage++;
				hasMoreData=true;
			}else
			{
				hasMoreData = false;
			}
		}
		else
		{
			if(sendListAdapter==null)
			{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			hasMoreData = false;
		}

		// Both indicators are completed because the callback does not know which gesture started
		// the load.
		sendRefreshView.onPullDownRefreshComplete();
		sendRefreshView.onPullUpRefreshComplete();
		sendRefreshView.setHasMoreData(hasMoreData);
		setLastUpdateTime(sendRefreshView);
	}


	/**
	 * Takes a request string, fetches it with CommonApplication.getInfo and parses the reply with
	 * MyOrderAnalysis; an IOException yields null, which onPostExecute treats as empty.
	 */
	class GetWaitingSendGoods extends AsyncTask<String, Void, ArrayList<MyOrderListGoodsModel >>
	{
		@Override
		protected ArrayList<MyOrderListGoodsModel> doInBackground(
				String... params) {
			ArrayList<MyOrderListGoodsModel> shopGoodsMap = null;
			try {
				String result = CommonApplication.getInfo(params[0], 6);
				MyOrderAnalysis myOrderAnalysis = new MyOrderAnalysis(result);
				shopGoodsMap = myOrderAnalysis.getShopGoodsMap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return shopGoodsMap;
		}

		@Override
		protected void onPostExecute(
				ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
			super.onPostExecute(myOrderListGoodsModels);
			boolean hasMoreData=true;
			if(myOrderListGoodsModels!=null&&myOrderListGoodsModels.size()>0)
			{

				emptyLayout.setVisibility(View.GONE);

				// Here the page counter advances for any non-empty result, even one shorter than
				// pageNum.
				currentPage++;
				if(sendListAdapter==null)
				{
					sendListAdapter = new WaitSendListAdapter(WaitingSendActivity.this, myOrderListGoodsModels);
					sendListView.setAdapter(sendListAdapter);
				}else
				{
					sendListAdapter.refreshList(myOrderListGoodsModels);
				}

				if(myOrderListGoodsModels.size()>=pageNum)
				{
					hasMoreData=true;
				}else
				{
					hasMoreData = false;
				}
			}
			else
			{
				// Unlike getNewOrderList, this shows the empty layout on every null or empty
				// result, even when rows are already listed.
				emptyLayout.setVisibility(View.VISIBLE);
			}

			sendRefreshView.onPullDownRefreshComplete();
			sendRefreshView.onPullUpRefreshComplete();
			sendRefreshView.setHasMoreData(hasMoreData);
			setLastUpdateTime(sendRefreshView);

			// Hides the dialog and loading layout that onPreExecute showed, after every result.
			if(loadingDialog.isShowing())loadingDialog.dismiss();
			loadingLayout.setVisibility(View.GONE);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Loading UI appears only for a first load, while no adapter exists yet.
			if(sendListAdapter==null)
			{
				loadingDialog.show();
				loadingLayout.setVisibility(View.VISIBLE);
			}

		}
	}



}
