/*
 * Tests a shop's order management screen on the seeded orders, which
 * MerchantLoginTest.orderManagement opens. The screen keeps one order list per tab inside
 * order_list_layout and shows only the current one, so shownList picks that list by its
 * visibility. row scrolls it until the row with a given order code is attached, and tap presses a
 * button in that row only if the button is shown. The tests cover the tab badges, accepting an
 * order (checked also from the buyer's side), the refund prompt, the order detail and paging.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.user.company.MerchantLoginTest;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The shop's order management (seeded orders of S001 bought by U004): tabs, badges, paging,
 * accepting an order, the order detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManageTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** The order list of the tab shown now. */
	public static ListView shownList(Activity screen) {
		// Each tab's list sits in this layout, and the visible child is the current tab's. Returns
		// null when no child is visible.
		ViewGroup lists = (ViewGroup) screen.findViewById(R.id.order_list_layout);
		for (int i = 0; i < lists.getChildCount(); i++) {
			if (lists.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((PullToRefreshListView) lists.getChildAt(i).findViewById(R.id.fav_lsit)).getRefreshableView();
			}
		}
		return null;
	}

	/** Taps a button of a row, which must be shown. */
	public static void tap(View row, int id) {
		View button = row.findViewById(id);
		// Fails the test if the button is hidden, so a tap never lands on a button the user could
		// not press.
		assertEquals(View.VISIBLE, button.getVisibility());
		AppDriver.tap(button);
	}

	/** The number of orders in a list (without its load-more row). */
	public static int orders(ListView list) {
		// The adapter's count includes header and footer rows, so both counts are taken off. For
		// example, 10 orders with one footer and no header give 11 - 0 - 1 = 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * A row's view in the list, by its order code: when it is not on the screen, the user scrolls
	 * the list back to its top and then down until it shows.
	 */
	public static View row(ListView list, String orderCode) {
		// Only rows attached to the list are searched, so an order scrolled out of view must be
		// brought back first.
		View row = shownRow(list, orderCode);
		// First scrolls up half a screen at a time until the top is reached, for at most 50 steps.
		// After each step it idles the main looper so the list lays out its new rows.
		for (int i = 0; row == null && i < 50 && list.canScrollList(-1); i++) {
			list.scrollListBy(-list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Then checks the rows on screen and scrolls down half a screen at a time until the row
		// appears. Returns null if 50 checks fail, including when the bottom is reached without a
		// match.
		for (int i = 0; row == null && i < 50; i++) {
			row = shownRow(list, orderCode);
			if (row == null && list.canScrollList(1)) {
				list.scrollListBy(list.getHeight() / 2);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		return row;
	}

	/** The row of the order among those the list shows now. */
	private static View shownRow(ListView list, String orderCode) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows with no order number view, such as a footer, are skipped.
			TextView code = (TextView) list.getChildAt(i).findViewById(R.id.order_number);
			if (code != null && code.getText().toString().equals(orderCode)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void acceptedOrderMovesToTheBuyersToReceiveList() {
		OrderManageActivity_New screen = MerchantLoginTest.orderManagement();
		// The badges are counted from the seeded orders: 2 waiting to be taken, 3 with a refund
		// and 2 taken.
		assertEquals("2", text(screen, R.id.wait_take_num));
		assertEquals("3", text(screen, R.id.refund_num));
		assertEquals("2", text(screen, R.id.taken_num));
		AppDriver.tap(screen, R.id.tab_wait_take);
		AppDriver.settle(1500);
		ListView list = shownList(screen);
		assertEquals(2, orders(list));

		assertEquals("接单", ((TextView) row(list, "170301000101").findViewById(R.id.pick_order)).getText().toString());
		tap(row(list, "170301000101"), R.id.pick_order);
		AppDriver.settle(1500);
		assertEquals("商家发货成功", ShadowToast.getTextOfLatestToast());
		// Accepting sets the order's status to 2.
		assertEquals("2", StubServer.store().find("orders", "ordercode", "170301000101").getString("orderstatus"));
		// the badges and the "all" tab loaded before show it accepted
		assertEquals("1", text(screen, R.id.wait_take_num));
		AppDriver.tap(screen, R.id.tab_all);
		AppDriver.settle(1500);
		assertEquals("查看详情", ((TextView) row(shownList(screen), "170301000101").findViewById(R.id.pick_order)).getText().toString());

		// the buyer sees it under "to receive"
		CommonApplication.logout();
		Orders.logIn("13800000004");
		Activity account = AppDriver.openTab(AppDriver.launch(MainTabActivity.class, null), "tab_account");
		AppDriver.settle(1500);
		AppDriver.tap(account, R.id.waiting_receive);
		Activity toReceive = AppDriver.follow(account);
		AppDriver.settle(2000);
		String shown = AppDriver.screenText(toReceive);
		// The buyer's to-receive list shows the accepted order with its shop, its 3 items and the
		// amount paid.
		assertTrue(shown, shown.contains("鲜果园水果店 | 共计3件商品 | 实付:¥30.10 | 确认收货"));
	}

	@Test
	public void orderWithARefundAsksFirstAndTheDetailShowsTheOrder() {
		OrderManageActivity_New screen = MerchantLoginTest.orderManagement();
		AppDriver.tap(screen, R.id.tab_refund);
		AppDriver.settle(1500);
		ListView list = shownList(screen);
		assertEquals(3, orders(list));

		tap(row(list, "170301000102"), R.id.pick_order);
		AppDriver.settle(1500);
		Dialog ask = ShadowDialog.getLatestDialog();
		// An order with a refund pending asks for confirmation first. Its status changes only
		// after OK.
		assertEquals("此订单有商品正在申请退款，是否确认发货?", ((TextView) ask.findViewById(R.id.dialog_content_text)).getText().toString());
		AppDriver.tap(ask.findViewById(R.id.ok_btn));
		AppDriver.settle(1500);
		assertEquals("2", StubServer.store().find("orders", "ordercode", "170301000102").getString("orderstatus"));

		// a shipped order's button leads to its detail
		list = shownList(screen);
		// An order that is already shipped offers its detail instead of acceptance.
		assertEquals("查看详情", ((TextView) row(list, "170301000103").findViewById(R.id.pick_order)).getText().toString());
		tap(row(list, "170301000103"), R.id.pick_order);
		Activity detail = AppDriver.follow(screen);
		AppDriver.settle(2000);
		String shown = AppDriver.screenText(detail);
		assertTrue(shown, shown.contains("170301000103 | 已发货 | ￥26.80"));
		assertTrue(shown, shown.contains("李强 | 13800000004 | 北京市朝阳区建国路 88 号 2 号楼 501"));

		// its back button leads back to the list
		AppDriver.tap(detail, R.id.title_left_img);
		// The title's back button finishes the detail. backTo then returns to the list, which
		// still shows the order.
		assertTrue(detail.isFinishing());
		AppDriver.backTo(screen, detail);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(screen).contains("170301000103"));
	}

	@Test
	public void listsLoadTenOrdersAPageAndTheNextOnScrolling() {
		JSONObject done = StubServer.store().find("orders", "ordercode", "170301000105");
		// Eleven copies of a finished order, so the finished tab runs past one page.
		for (int i = 0; i < 11; i++) {
			JSONObject copy = (JSONObject) done.clone();
			// The codes run from 170302000110 to 170302000120: "1703020001" joined with 10 when i
			// = 0, up to 20 when i = 10.
			copy.put("ordercode", "1703020001" + (10 + i));
			StubServer.store().insert("orders", copy);
		}
		OrderManageActivity_New screen = MerchantLoginTest.orderManagement();
		AppDriver.tap(screen, R.id.tab_finished);
		AppDriver.settle(1500);
		ListView list = shownList(screen);
		assertEquals(10, orders(list));

		// the user scrolls to the end of the list
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			// Scrolls a full screen at a time, at most 20 times, until the last adapter position
			// (the footer) is visible.
			list.scrollListBy(list.getHeight());
		}
		// Climbs from the inner ListView to its PullToRefreshListView wrapper and reports the idle
		// scroll state to it directly. That report is what asks for the next page.
		View pull = list;
		while (!(pull instanceof PullToRefreshListView)) {
			pull = (View) pull.getParent();
		}
		((PullToRefreshListView) pull).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.settle(1500);
		// 12 finished orders are loaded now: the first ten and then two more. The footer says
		// there is no more data, and order 101, which is not finished, is absent from this tab.
		assertEquals(12, orders(list));
		assertTrue(AppDriver.screenText(screen).contains("没有更多数据了"));
		assertFalse(AppDriver.screenText(screen).contains("170301000101"));
	}
}
