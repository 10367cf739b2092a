/*
 * Tests the buyer's order lists. myOrders opens MyOrderListActivity on a chosen tab, and the
 * Waiting* screens are launched directly. Orders are created and moved between states through the
 * Orders helpers before any screen opens. The tests then check each tab's contents, deleting
 * closed orders, paying, cancelling and receiving, the empty states, and loading a second page.
 * list and rows read the inner ListView and count orders apart from the load-more footer.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's orders by state: MyOrderListActivity and the Waiting* screens, with their actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	/**
	 * appriseFlag picks the tab the screen opens on. The tests use "0" for all orders and "1" for
	 * orders awaiting payment.
	 */
	private static Activity myOrders(String tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class);
		intent.putExtra("appriseFlag", tab);
		Activity orders = AppDriver.launch(MyOrderListActivity.class, intent);
		AppDriver.settle(1500);
		return orders;
	}

	private static ListView list(Activity orders, int id) {
		// The PullToRefreshListView wraps the real ListView, whose rows and adapter the tests
		// read.
		return ((PullToRefreshListView) orders.findViewById(id)).getRefreshableView();
	}

	/** The orders a list holds (its rows without the load-more footer). */
	private static int rows(ListView list) {
		// The list's adapter is a HeaderViewListAdapter that also carries the footer. The count of
		// the adapter it wraps is the number of orders alone.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void eachStateListsItsOrdersAndClosedOnesCanBeDeleted() {
		// Four orders in four states: unpaid, paid (waiting to ship), shipped (waiting for
		// receipt) and cancelled.
		String unpaid = Orders.place("G001:K0011:2");
		Orders.pay(Orders.place("G002:K0021:3"));
		Orders.ship(Orders.pay(Orders.place("G004:K0041:1")));
		String closed = Orders.place("G006:K0061:1");
		Orders.cancel(closed);

		Activity orders = myOrders("0");
		ListView all = list(orders, R.id.fav_lsit);
		assertEquals(4, rows(all));
		// each row shows its order's own state
		String states = "";
		for (int pos = 0; pos < rows(all); pos++) {
			// getView with no recycled view builds each row fresh, so rows that are off screen are
			// read too.
			states += ((android.widget.TextView) all.getAdapter().getView(pos, null, all).findViewById(R.id.payment_state)).getText() + " ";
		}
		assertTrue(states, states.contains("待发货") && states.contains("待收货") && states.contains("交易关闭"));
		// Each state tab is paired by index with its one order: apples x2 unpaid, bananas x3 paid,
		// biscuits x1 shipped.
		int[] tabs = { R.id.tab_wait_pay, R.id.tab_wait_send, R.id.tab_wait_receive };
		String[] shown = { "红富士苹果 | ¥12.80 | 数量:2", "海南香蕉 | ¥6.50 | 数量:3", "苏打饼干 | ¥5.50 | 数量:1" };
		for (int i = 0; i < tabs.length; i++) {
			AppDriver.tap(orders, tabs[i]);
			AppDriver.settle(1500);
			assertTrue(AppDriver.screenText(orders), AppDriver.screenText(orders).contains(shown[i]));
		}

		// long-press the closed order in "all", confirm: it is gone from the server's list and the screen's
		AppDriver.tap(orders, R.id.tab_all_order);
		AppDriver.settle(1500);
		for (int pos = 0; pos < rows(all); pos++) {
			MyOrderListGoodsModel order = (MyOrderListGoodsModel) all.getItemAtPosition(pos);
			if (order.getOrdercode().equals(unpaid)) {
				// Calls the long-click listener directly. For the unpaid order it returns false,
				// so no deletion is offered.
				assertEquals("an unpaid order is not offered for deletion", false, all.getOnItemLongClickListener().onItemLongClick(all, null, pos, pos));
			}
			if (order.getOrdercode().equals(closed)) {
				// For the closed order it returns true and raises the delete dialog, which the OK
				// tap below confirms.
				assertTrue(all.getOnItemLongClickListener().onItemLongClick(all, null, pos, pos));
			}
		}
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		// The order is only marked deleted on the server, and the list drops from four rows to
		// three.
		assertEquals("1", Orders.order(closed).getString("deleted"));
		assertEquals(3, rows(all));
	}

	@Test
	public void unpaidOrdersArePaidOrCancelledAndReceiptLeadsToTheReview() {
		String unpaid = Orders.place("G001:K0011:2");
		String sent = Orders.ship(Orders.pay(Orders.place("G004:K0041:1")));

		Activity waiting = AppDriver.launch(WaitingPaymentActivity.class, null);
		AppDriver.settle(1500);
		// On this screen goto_apprise is the pay button. It opens the payment type screen with the
		// unpaid order's code.
		AppDriver.tap(waiting, R.id.goto_apprise);
		assertEquals("ShoppingPaymentType Bundle[{orderValue=" + unpaid + "}]", AppDriver.started(waiting));
		AppDriver.tap(waiting, R.id.cancel_order);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals("撤销订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", Orders.order(unpaid).getString("orderstatus"));
		// With its only unpaid order cancelled, the screen shows its empty layout and no apple row
		// stays visible.
		assertTrue(AppDriver.screenText(waiting).contains("暂无待付款订单"));
		assertTrue(AppDriver.seen(AppDriver.shownView(waiting, R.id.empty_layout)));
		assertFalse(AppDriver.seenText(waiting), AppDriver.seenText(waiting).contains("红富士苹果"));

		Activity receiving = AppDriver.launch(WaitingReceiveActivity.class, null);
		AppDriver.settle(1500);
		// On the waiting-receive screen the same button id confirms receipt. After OK the shipped
		// order has status 4, and the payment success screen opens.
		AppDriver.tap(receiving, R.id.goto_apprise);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals("4", Orders.order(sent).getString("orderstatus"));
		Activity done = AppDriver.follow(receiving);
		assertEquals(PaySuccessActivity.class, done.getClass());
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(done), AppDriver.screenText(done).contains("交易完成"));
		// The review button on the finished screen leads to the review list, which holds the
		// received biscuits.
		AppDriver.tap(done, R.id.review_order);
		Activity review = AppDriver.follow(done);
		assertEquals(WaitingAppriseActivity_NEW.class, review.getClass());
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(review), AppDriver.screenText(review).contains("苏打饼干"));
	}

	@Test
	public void cancellingTheLastUnpaidOrderLeavesOnlyTheEmptyImage() {
		String unpaid = Orders.place("G001:K0011:2");
		Activity orders = myOrders("1");
		// Tab "1" holds only the unpaid apples order, so the empty image is hidden.
		assertTrue(AppDriver.seenText(orders), AppDriver.seenText(orders).contains("红富士苹果"));
		assertFalse(AppDriver.seen(AppDriver.shownView(orders, R.id.empty_img)));
		AppDriver.tap(orders, R.id.cancel_order);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals("5", Orders.order(unpaid).getString("orderstatus"));
		// After cancelling, the tab shows its empty image and the row is gone.
		assertTrue(AppDriver.seen(AppDriver.shownView(orders, R.id.empty_img)));
		assertFalse(AppDriver.seenText(orders), AppDriver.seenText(orders).contains("红富士苹果"));
	}

	@Test
	public void anOrderCancelledInOneTabShowsItsNewStateInAll() {
		String unpaid = Orders.place("G001:K0011:2");
		// from the account tab's 我的订单, which opens on 全部
		Activity orders = Orders.myOrders();
		String all = AppDriver.seenText(orders);
		assertTrue(all, all.contains("红富士苹果") && all.contains("去付款") && all.contains("取消订单"));

		AppDriver.tap(orders, R.id.tab_wait_pay);
		AppDriver.settle(1500);
		AppDriver.tap(orders, R.id.cancel_order);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals("5", Orders.order(unpaid).getString("orderstatus"));

		// back in "all", the order is closed and can no longer be paid or cancelled
		AppDriver.tap(orders, R.id.tab_all_order);
		AppDriver.settle(1500);
		all = AppDriver.seenText(orders);
		assertTrue(all, all.contains("红富士苹果") && all.contains("交易关闭"));
		assertFalse(all, all.contains("去付款") || all.contains("取消订单"));
		// shownView finds no pay button on the screen at all.
		assertEquals(null, AppDriver.shownView(orders, R.id.goto_pay));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// Eleven unpaid orders, one more than a page of ten.
		for (int i = 0; i < 11; i++) {
			Orders.place("G007:K0071:1");
		}
		Activity orders = myOrders("1");
		ListView unpaid = list(orders, R.id.fav_lsit);
		assertEquals(10, rows(unpaid));
		// the user scrolls down through the first page until its end shows
		for (int i = 0; i < 20 && unpaid.getLastVisiblePosition() < unpaid.getAdapter().getCount() - 1; i++) {
			AppDriver.drag(unpaid, -600);
			AppDriver.settle(100);
		}
		AppDriver.settle(1500);
		// Reaching the footer loaded the second page, which holds the eleventh order.
		assertEquals(11, rows(unpaid));
	}
}
