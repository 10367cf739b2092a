/*
 * Shows the buyer's orders in six tabs. Each tab is backed by an OrderListView that is created
 * only when the tab is first chosen, then kept and shown or hidden. onCreate and onResume both
 * register refreshHandler with the application. A message to that handler marks every tab stale,
 * reloads the visible one at once, and leaves the others to reload in selectTab when next chosen.
 * Long-pressing a deletable order opens one shared confirm dialog that calls deleteOrder. A
 * successful delete goes back through refreshHandler, so the lists reload the same way.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.DeleteOrderAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.OrderListView;
import com.norsalia.sz.client.main.R;

/**
 * 我的订单：全部、待付款、待发货、待收货、待评价、退款/售后六个标签，每个标签一个OrderListView（类型0-5）。
 * The starting tab comes from "appriseFlag" (a String, from the user centre) or "intentflag"
 * (an int, from the pay result page); both default to 0, all orders.
 * 长按已完成或已关闭的订单可删除（DeleteOrderAsyncTask）。
 */
@SuppressLint("HandlerLeak")
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAB_COUNT = 6;

	/**
	 * Indexed by tab number 0-5; each TextView carries its index as tag, which onClick reads to
	 * pick the tab.
	 */
	private TextView[] tabTexts = new TextView[TAB_COUNT];
	/**
	 * Null until the tab is first selected; the array index is also the type passed to setType.
	 */
	private OrderListView[] orderListViews = new OrderListView[TAB_COUNT];
	/** 其他页面修改订单后，需要重新加载的标签 */
	private boolean[] staleTabs = new boolean[TAB_COUNT];
	private LinearLayout orderListLayout;
	/**
	 * Starts at -1 so the first selectTab call from onCreate is never skipped by its same-tab
	 * check.
	 */
	private int currentTab = -1;
	private CommonApplication app;
	/** 删除订单确认框 */
	private NewCustomDialog deleteDialog;

	/** 订单详情、评价等页面修改订单后发来的刷新消息（what为被修改订单的列表类型） */
	private Handler refreshHandler = new Handler() {
		// msg.what is never read, so any message refreshes every tab, including the one
		// deleteOrder sends with the current tab as what.
		@Override
		public void handleMessage(Message msg) {
			// 订单状态变化会影响所有列表：当前标签立即刷新，其他标签在切换时刷新
			for (int i = 0; i < TAB_COUNT; i++) {
				staleTabs[i] = true;
			}
			// Before any tab is chosen there is no list on screen, so only the stale flags change.
			if (currentTab >= 0 && orderListViews[currentTab] != null) {
				// Cleared before setType, so switching back to this tab later does not load it a
				// second time.
				staleTabs[currentTab] = false;
				orderListViews[currentTab].setType(currentTab);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_main);
		setClickListener(this);
		initBaseView();
		initView();
		app = (CommonApplication) getApplication();
		app.setRefreshOrderHandler(refreshHandler);
		selectTab(getStartTab());
	}

	/** 起始标签 */
	private int getStartTab() {
		// appriseFlag wins whenever it is present, even if intentflag is also set; intentflag is
		// read only when appriseFlag is absent. For example, " 3 " trims to 3 and "abc" falls back
		// to 0.
		int tab = 0;
		String appriseFlag = getIntent().getStringExtra("appriseFlag");
		if (appriseFlag != null) {
			try {
				tab = Integer.parseInt(appriseFlag.trim());
			} catch (NumberFormatException e) {
				tab = 0;
			}
		} else {
			tab = getIntent().getIntExtra("intentflag", 0);
		}
		// Any out-of-range value from either extra, such as 6 or -1, becomes 0, so the tab arrays
		// are never indexed outside 0-5.
		if (tab < 0 || tab >= TAB_COUNT) {
			tab = 0;
		}
		return tab;
	}

	private void initView() {
		setTitleText("我的订单");
		showLeftImg(R.drawable.bbs_return);
		tabTexts[0] = (TextView) findViewById(R.id.tab_all_order);
		tabTexts[1] = (TextView) findViewById(R.id.tab_wait_pay);
		tabTexts[2] = (TextView) findViewById(R.id.tab_wait_send);
		tabTexts[3] = (TextView) findViewById(R.id.tab_wait_receive);
		tabTexts[4] = (TextView) findViewById(R.id.tab_wait_apprise);
		tabTexts[5] = (TextView) findViewById(R.id.tab_return);
		for (int i = 0; i < TAB_COUNT; i++) {
			tabTexts[i].setTag(i);
			tabTexts[i].setOnClickListener(this);
		}
		orderListLayout = (LinearLayout) findViewById(R.id.order_list_layout);
	}

	/** 切换标签：第一次打开时建列表并加载，之后只在数据变化后重新加载 */
	private void selectTab(int tab) {
		// Tapping the visible tab again does nothing, so it never triggers a reload.
		if (tab == currentTab) {
			return;
		}
		currentTab = tab;
		for (int i = 0; i < TAB_COUNT; i++) {
			tabTexts[i].setTextColor(ContextCompat.getColor(this, i == tab ? R.color.confirm_btn : R.color.drak_gray));
			if (orderListViews[i] != null) {
				orderListViews[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
			}
		}
		if (orderListViews[tab] == null) {
			OrderListView orderListView = new OrderListView(this);
			orderListLayout.addView(orderListView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			orderListViews[tab] = orderListView;
			// The listener goes on the inner ListView of the PullToRefreshListView found inside
			// the new OrderListView, so each tab's list gets its own listener instance.
			ListView listView = ((PullToRefreshListView) orderListView.findViewById(R.id.fav_lsit)).getRefreshableView();
			listView.setOnItemLongClickListener(new DeleteOrderListener());
			staleTabs[tab] = false;
			orderListView.setType(tab);
		} else if (staleTabs[tab]) {
			staleTabs[tab] = false;
			orderListViews[tab].setType(tab);
		}
	}

	/** 长按已完成（4）或已关闭（5）的订单：确认后删除 */
	private class DeleteOrderListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A row that is not an order model returns false, so the long press is not consumed;
			// orders in other statuses are treated the same way.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof MyOrderListGoodsModel)) {
				return false;
			}
			final MyOrderListGoodsModel order = (MyOrderListGoodsModel) item;
			if (!"4".equals(order.getOrderstatus()) && !"5".equals(order.getOrderstatus())) {
				return false;
			}
			// The dialog is built once and reused. Its listener is replaced on every long press,
			// so confirming deletes the order pressed last.
			if (deleteDialog == null) {
				deleteDialog = new NewCustomDialog(MyOrderListActivity.this, R.style.myDialogTheme);
				deleteDialog.setContentText("是否删除该订单?");
			}
			deleteDialog.setToDoListener(new NewCustomDialog.ToDoListener() {
				@Override
				public void doSomething() {
					deleteDialog.dismiss();
					deleteOrder(order.getOrdercode());
				}
			});
			deleteDialog.show();
			return true;
		}
	}

	private void deleteOrder(String orderCode) {
		DeleteOrderAsyncTask deleteOrderAsyncTask = new DeleteOrderAsyncTask(orderCode, "1");
		deleteOrderAsyncTask.setDeleteOrderListener(new DeleteOrderAsyncTask.DeleteOrderListener() {
			@Override
			public void deleteOrderResult(String resultCode) {
				// Only a result code of "0" counts as success; any other value, including null,
				// shows the failure toast and leaves the lists as they are.
				if ("0".equals(resultCode)) {
					Tools.showToast(MyOrderListActivity.this, "删除订单成功");
					refreshHandler.sendEmptyMessage(currentTab);
				} else {
					Tools.showToast(MyOrderListActivity.this, "删除订单失败");
				}
			}
		});
		deleteOrderAsyncTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 其他订单页面可能换掉了刷新Handler，回到这里时重新登记
		if (app != null) {
			// Registering again on every return to the front makes this page's handler the
			// registered one once more.
			app.setRefreshOrderHandler(refreshHandler);
		}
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
