/*
 * Shows a merchant's orders in eight tabs. Seven are OrderManageListView lists, created on first
 * selection and kept in orderListLayout. The eighth is a separate pull-to-refresh wait-pick list
 * that is shown in place of that layout. selectTab shows or hides the views and reloads a tab only
 * when it is new or marked stale. refreshHandler, registered with the application in onCreate and
 * onResume, marks every tab stale, reloads the visible one and refetches the badge counts. The
 * wait-pick list pages through WaitPickOrderFromNet ten rows at a time.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.AleadyDealListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.model.NoDealModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealOrderModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetNoDealNumAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.WaitPickOrderFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.OrderManageListView;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商家订单管理（商户密码登录后进入）。
 * Tabs 0-6 are OrderManageListView types (all, unpaid, to accept, refunds, accepted, finished,
 * closed); the last tab lists the orders waiting to be picked (WaitPickOrderFromNet with
 * AleadyDealListAdapter). GetNoDealNumAsyncTask fills the badges of the to-accept, refund and
 * accepted tabs.
 */
@SuppressLint("HandlerLeak")
public class OrderManageActivity_New extends BaseActivity implements View.OnClickListener,
		GetNoDealNumAsyncTask.GetNoDealNumListener, WaitPickOrderFromNet.GetWaitPickOrderListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/** OrderManageListView的类型数 */
	private static final int LIST_TAB_COUNT = 7;
	/** 待拣货标签 */
	private static final int TAB_WAIT_PICK = LIST_TAB_COUNT;

	/**
	 * Eight entries: the seven list tabs by type, then TAB_WAIT_PICK at index 7; each view's tag
	 * is its index, which onClick passes to selectTab.
	 */
	private TextView[] tabTexts = new TextView[LIST_TAB_COUNT + 1];
	/**
	 * Only seven slots, since the wait-pick tab has no OrderManageListView; each stays null until
	 * its tab is first selected.
	 */
	private OrderManageListView[] listViews = new OrderManageListView[LIST_TAB_COUNT];
	/**
	 * One flag per tab, wait-pick included; refreshHandler sets them all and a tab's flag is
	 * cleared whenever that tab reloads.
	 */
	private boolean[] staleTabs = new boolean[LIST_TAB_COUNT + 1];
	private LinearLayout orderListLayout;
	private TextView waitTakeNum, refundNum, takenNum;
	/**
	 * Starts at -1 so the selectTab(0) call in onCreate is not skipped as a same-tab tap.
	 */
	private int currentTab = -1;

	/** 待拣货列表 */
	private PullToRefreshListView waitPickRefreshView;
	private ListView waitPickListView;
	private TextView waitPickEmpty;
	private AleadyDealListAdapter waitPickAdapter;
	/**
	 * pickPage is the zero-based index of the next page to request. pickPageNum is both the page
	 * size for the row range and the threshold for deciding whether more rows may exist.
	 */
	private int pickPage = 0, pickPageNum = 10;
	/**
	 * Set as soon as the first wait-pick request starts, not when its result arrives.
	 */
	private boolean pickLoaded = false;

	private CommonApplication app;

	/** 订单详情、退款处理等页面改了订单后发来的刷新消息 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every tab is marked stale, then the visible one is reloaded at once, so only hidden
			// tabs wait for selectTab to reload them.
			for (int i = 0; i < staleTabs.length; i++) {
				staleTabs[i] = true;
			}
			reloadCurrentTab();
			getNoDealNum();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manage_main);
		setClickListener(this);
		initBaseView();
		initView();
		app = (CommonApplication) getApplication();
		app.setRefreshOrderHandler(refreshHandler);
		// The badges are not loaded here; onResume fetches them, and it runs after onCreate.
		selectTab(0);
	}

	private void initView() {
		setTitleText("订单管理");
		showLeftImg(R.drawable.bbs_return);
		tabTexts[0] = (TextView) findViewById(R.id.tab_all);
		tabTexts[1] = (TextView) findViewById(R.id.tab_wait_pay);
		tabTexts[2] = (TextView) findViewById(R.id.tab_wait_take);
		tabTexts[3] = (TextView) findViewById(R.id.tab_refund);
		tabTexts[4] = (TextView) findViewById(R.id.tab_taken);
		tabTexts[5] = (TextView) findViewById(R.id.tab_finished);
		tabTexts[6] = (TextView) findViewById(R.id.tab_closed);
		tabTexts[TAB_WAIT_PICK] = (TextView) findViewById(R.id.tab_wait_pick);
		for (int i = 0; i < tabTexts.length; i++) {
			tabTexts[i].setTag(i);
			tabTexts[i].setOnClickListener(this);
		}
		waitTakeNum = (TextView) findViewById(R.id.wait_take_num);
		refundNum = (TextView) findViewById(R.id.refund_num);
		takenNum = (TextView) findViewById(R.id.taken_num);
		orderListLayout = (LinearLayout) findViewById(R.id.order_list_layout);

		waitPickEmpty = (TextView) findViewById(R.id.wait_pick_empty);
		waitPickRefreshView = (PullToRefreshListView) findViewById(R.id.wait_pick_list);
		// Pull-up loading is off and scroll loading is on; the refresh callbacks below either
		// restart from page 0 or fetch the next page.
		waitPickRefreshView.setOnRefreshListener(this);
		waitPickRefreshView.setPullLoadEnabled(false);
		waitPickRefreshView.setScrollLoadEnabled(true);
		waitPickListView = waitPickRefreshView.getRefreshableView();
		waitPickListView.setDividerHeight(0);
		waitPickListView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		waitPickListView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
	}

	/** 切换标签 */
	private void selectTab(int tab) {
		if (tab == currentTab) {
			return;
		}
		currentTab = tab;
		for (int i = 0; i < tabTexts.length; i++) {
			tabTexts[i].setTextColor(ContextCompat.getColor(this, i == tab ? R.color.confirm_btn : R.color.drak_gray));
		}
		for (int i = 0; i < LIST_TAB_COUNT; i++) {
			if (listViews[i] != null) {
				listViews[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
			}
		}
		// The wait-pick tab replaces the whole list layout with its own view. Its empty label is
		// hidden on every other tab so it cannot show over a list.
		boolean isPick = tab == TAB_WAIT_PICK;
		orderListLayout.setVisibility(isPick ? View.GONE : View.VISIBLE);
		waitPickRefreshView.setVisibility(isPick ? View.VISIBLE : View.GONE);
		if (!isPick) {
			waitPickEmpty.setVisibility(View.GONE);
		}
		if (isPick) {
			// Loads from the first page the first time and after a refresh message. Otherwise the
			// kept rows stay, and only the empty label is recomputed from the adapter.
			if (!pickLoaded || staleTabs[tab]) {
				staleTabs[tab] = false;
				loadWaitPick(true);
			} else {
				waitPickEmpty.setVisibility(waitPickAdapter == null || waitPickAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
			return;
		}
		// A list tab's view is created once, added with full size to the layout, and loaded right
		// away with its index as type.
		if (listViews[tab] == null) {
			OrderManageListView listView = new OrderManageListView(this);
			orderListLayout.addView(listView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			listViews[tab] = listView;
			staleTabs[tab] = false;
			listView.setType(tab);
		} else if (staleTabs[tab]) {
			staleTabs[tab] = false;
			listViews[tab].setType(tab);
		}
	}

	private void reloadCurrentTab() {
		// Clears only the visible tab's stale flag. The wait-pick tab always restarts from page 0,
		// and a list tab not yet created has nothing to reload.
		if (currentTab < 0) {
			return;
		}
		staleTabs[currentTab] = false;
		if (currentTab == TAB_WAIT_PICK) {
			loadWaitPick(true);
		} else if (listViews[currentTab] != null) {
			listViews[currentTab].setType(currentTab);
		}
	}

	/** 待拣货订单，分页（首尾都包含，从1开始） */
	private void loadWaitPick(boolean isRefresh) {
		// A refresh drops the adapter, so getWaitPickOrderResult builds a new one from the first
		// page instead of handing rows to the old one.
		if (isRefresh) {
			pickPage = 0;
			waitPickAdapter = null;
		}
		// Row numbers are 1-based and inclusive: page 0 asks for rows 1-10, page 1 for rows 11-20.
		int fromNum = pickPage * pickPageNum + 1;
		int toNum = fromNum + pickPageNum - 1;
		WaitPickOrderFromNet task = new WaitPickOrderFromNet(this, fromNum, toNum);
		task.setGetWaitPickOrderListener(this);
		task.execute();
		pickLoaded = true;
	}

	@Override
	public void getWaitPickOrderResult(ArrayList<WaitDealOrderModel> list) {
		// A null adapter, on first load or after a refresh, gets a new AleadyDealListAdapter;
		// otherwise the rows go to refreshList.
		if (waitPickAdapter == null) {
			waitPickAdapter = new AleadyDealListAdapter(this, list);
			waitPickListView.setAdapter(waitPickAdapter);
		} else {
			waitPickAdapter.refreshList(list);
		}
		// A full page of 10 rows or more means more may follow; a 7-row page, for example, turns
		// further loading off. pickPage advances only when rows came back, so an empty page is
		// requested again next time.
		boolean hasMoreData = list.size() >= pickPageNum;
		if (list.size() > 0) {
			pickPage++;
		}
		// The empty label is only touched while the wait-pick tab is visible; selectTab recomputes
		// it when the tab is reopened.
		if (currentTab == TAB_WAIT_PICK) {
			waitPickEmpty.setVisibility(waitPickAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
		// Both refresh states are closed, since the same callback answers pull-down refreshes and
		// scroll loading.
		waitPickRefreshView.onPullDownRefreshComplete();
		waitPickRefreshView.onPullUpRefreshComplete();
		waitPickRefreshView.setHasMoreData(hasMoreData);
		waitPickRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadWaitPick(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadWaitPick(false);
	}

	/** 未处理订单数（标签角标） */
	private void getNoDealNum() {
		// Counts are fetched for CommonApplication.SHOP_KEY and delivered to
		// getNoDealNum(NoDealModel) below.
		GetNoDealNumAsyncTask task = new GetNoDealNumAsyncTask(CommonApplication.SHOP_KEY);
		task.setGetNoDealNumListener(this);
		task.execute();
	}

	@Override
	public void getNoDealNum(NoDealModel noDealModel) {
		showBadge(waitTakeNum, noDealModel.getNum());
		showBadge(refundNum, noDealModel.getRefund_num());
		showBadge(takenNum, noDealModel.getSend_num());
	}

	private void showBadge(TextView badge, String count) {
		// A null, blank or non-numeric count fails to parse and becomes 0, which hides the badge.
		// For example, "5" shows 5 and "150" shows 99+.
		int num = 0;
		try {
			num = Integer.parseInt(count.trim());
		} catch (Exception e) {
			num = 0;
		}
		if (num > 0) {
			badge.setVisibility(View.VISIBLE);
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the handler again and refetches the badges on every return to the front, so
		// counts changed on other pages show up.
		if (app != null) {
			app.setRefreshOrderHandler(refreshHandler);
		}
		getNoDealNum();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_img) {
			finish();
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			selectTab((Integer) tag);
		}
	}
}
