/*
 * Pages through the consultations received by the signed-in shop, requested with
 * CommonApplication.SHOP_KEY and an empty user key. onResume, pull-down and mHandler message 0
 * restart at page 0 via refreshList(true), while pull-up asks for the next range via
 * refreshList(false). getConsultListResult either builds a GoodsConsultListAdapter or passes the
 * rows to its refreshList, and it alone advances currentPage after a full page.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsConsultListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsConsultFromNet;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 店铺收到的商品咨询（商家）：分页列出当前商家的咨询，可回复，长按显示删除，点击进入商品详情。
 * 从消息中心进入（仅登录商家可见），无 extra。
 */
public class GoodsConsultListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, GetGoodsConsultFromNet.GetConusltListListener {

	private PullToRefreshListView consultRefreshView;
	private ListView listView;
	private TextView noDataText;
	private GoodsConsultListAdapter consultAdapter = null;

	private int currentPage = 0;// 从第0页开始
	private int dataNum = 20;// 每页条数
	/**
	 * The inclusive row range of the last request, derived from currentPage and dataNum on each
	 * call.
	 */
	private int fromNum = 0;
	private int toNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_consult_main);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("商品咨询");
		noDataText = (TextView) findViewById(R.id.no_data_text);
		noDataText.setVisibility(View.GONE);
		consultRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
		consultRefreshView.setOnRefreshListener(this);
		consultRefreshView.setPullLoadEnabled(false);
		// 滚动到底部时加载下一页
		consultRefreshView.setScrollLoadEnabled(true);
		listView = consultRefreshView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		listView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		listView.setDividerHeight(0);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a row with no model or an empty goods key does nothing; otherwise the
				// goods detail page opens with that key.
				MessageModel messageModel = (MessageModel) parent.getAdapter().getItem(position);
				if (messageModel == null || messageModel.getGoodskey() == null || messageModel.getGoodskey().equals("")) {
					return;
				}
				Intent intent = new Intent(GoodsConsultListActivity.this, GoodsItemDetail.class);
				intent.putExtra("goodsKey", messageModel.getGoodskey());
				CommonApplication.startActvityWithAnim(GoodsConsultListActivity.this, intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 长按显示该条的删除按钮
				if (consultAdapter != null && consultAdapter.getDelView(position) != null) {
					// Only shows the row's delete control; any deletion happens after the user
					// presses it.
					consultAdapter.getDelView(position).setVisibility(View.VISIBLE);
				}
				// Consuming the long press keeps the item click listener from opening the detail
				// page for the same touch.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// onCreate sends no request, so this is also the first load; every return to the screen
		// drops later pages and starts again at page 0.
		super.onResume();
		// 每次回到本页都从第一页重新加载
		refreshList(true);
	}

	/**
	 * @param isRefresh true 时从第0页重新加载并重建适配器
	 */
	private void refreshList(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 0;
			// A null adapter tells getConsultListResult to create a new one, discarding the old
			// rows instead of appending.
			consultAdapter = null;
		}
		// 行号从1开始，含两端：第0页为 1-20
		fromNum = currentPage * dataNum + 1;
		// Page 0 asks for rows 1 to 20, page 1 for rows 21 to 40.
		toNum = fromNum + dataNum - 1;
		// 只按店铺查询
		GetGoodsConsultFromNet getGoodsConsultFromNet = new GetGoodsConsultFromNet(this, "", CommonApplication.SHOP_KEY,
				String.valueOf(fromNum), String.valueOf(toNum));
		getGoodsConsultFromNet.setGetConusltListListener(this);
		getGoodsConsultFromNet.execute((Void) null);
	}

	public void setRefreshViewState(boolean hasMoreData) {
		consultRefreshView.onPullDownRefreshComplete();
		consultRefreshView.onPullUpRefreshComplete();
		consultRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
		consultRefreshView.setHasMoreData(hasMoreData);
	}

	/**
	 * A null result keeps the current rows and only ends the refresh; a list either creates the
	 * adapter or is added through its refreshList.
	 */
	@Override
	public void getConsultListResult(ArrayList<MessageModel> messageModels) {
		if (isFinishing()) {
			return;
		}
		boolean hasMoreData = false;
		if (messageModels != null) {
			if (consultAdapter == null) {
				consultAdapter = new GoodsConsultListAdapter(this, messageModels, mHandler);
				listView.setAdapter(consultAdapter);
			} else {
				consultAdapter.refreshList(messageModels);
			}
			// 满一页才认为还有下一页
			if (messageModels.size() >= dataNum) {
				// Only exactly 20 or more rows count as a full page; a page of 7 ends loading and
				// leaves currentPage where it was.
				currentPage++;
				hasMoreData = true;
			}
			// Based on everything the adapter holds, so the hint appears only when no consultation
			// is shown at all.
			noDataText.setVisibility(consultAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			noDataText.setText("暂无商品咨询");
		}
		// Also reached when the request failed, so the indicators stop and no further page is
		// requested.
		setRefreshViewState(hasMoreData);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}

	/**
	 * 适配器删除或回复成功后发消息 0，重新加载
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 0 reloads the list from the start after the adapter reports a change; any other
		// what value is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshList(true);
				break;
			default:
				break;
			}
		}
	};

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
}
