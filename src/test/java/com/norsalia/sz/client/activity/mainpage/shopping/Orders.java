/*
 * Test helpers that drive the app and the StubServer into the states the shopping tests start
 * from. Log-in and screen opening go through real activities with AppDriver, and each step is
 * followed by settle so background requests can answer. Order changes go through post, which wraps
 * a module, a method and params in the request envelope and sends it through
 * CommonApplication.getInfo. Placing, paying, shipping and receiving each take or return an order
 * code, so calls chain as ship(pay(place(...))). place and addToCart use the logged-in user's key,
 * so logIn must run first.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddToCartAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * Set-up for the cart and order tests: logs in through the login page, fills the cart with the
 * request the goods pages send, and places, ships and closes orders on the stand-in server with
 * the requests the order confirmation and the merchant's screens send.
 */
final class Orders {

	private Orders() {
	}

	/** Logs in a seeded user (password 123456) through the login page. */
	static void logIn(String phone) {
		// Each step taps a real widget. The wait lets the log-in request answer before the state
		// is checked, and the assertion fails the set-up at once if the log-in was refused.
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.type(page, R.id.account_name_txt, phone);
		AppDriver.type(page, R.id.password_edit_txt, "123456");
		AppDriver.tap(page, R.id.login_btn);
		AppDriver.settle(1500);
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);
	}

	/** Opens "my orders" (全部) from the account tab, as a user does. */
	static Activity myOrders() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity account = AppDriver.openTab(tabs, "tab_account");
		AppDriver.settle(1500);
		AppDriver.tap(account, R.id.user_order_layout);
		Activity orders = AppDriver.follow(account);
		// Fails early if the tap opened any screen other than the order list.
		assertEquals(MyOrderListActivity.class, orders.getClass());
		AppDriver.settle(1500);
		return orders;
	}

	/** Puts goods in the logged-in user's cart as the goods pages do. */
	static void addToCart(String shopKey, String goodsKey, String skuKey, int num) {
		GoodsModel2 goods = new GoodsModel2();
		goods.setShopkey(shopKey);
		goods.setGoodskey(goodsKey);
		// The model carries only the shop and goods keys, the count and sku go as arguments, and
		// the last two arguments are left empty.
		new AddToCartAsyncTask(RuntimeEnvironment.getApplication(), goods, num, skuKey, "", "").execute();
		AppDriver.settle(600);
	}

	/** Places an unpaid order of the logged-in user for goods "G001:K0011:2" ...; returns its code. */
	static String place(String... lines) {
		StringBuilder items = new StringBuilder();
		// Each line must be goods:sku:count. For example, G001:K0011:2 adds an item with goodskey
		// G001, skukey K0011 and num 2. A line with fewer than three parts throws an index
		// exception.
		for (String l : lines) {
			String[] p = l.split(":");
			items.append("<item><goodskey>").append(p[0]).append("</goodskey><skukey>").append(p[1]).append("</skukey><num>").append(p[2])
					.append("</num></item>");
		}
		String reply = post(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ADD_ORDER_INFO,
				"<userkey>" + CommonApplication.USER_KEY + "</userkey><list>" + items + "</list>");
		// Keeps the text of the codevalue element up to the first '<' or ','. If the reply has no
		// codevalue, the pattern doesn't match and the whole reply comes back unchanged.
		return reply.replaceAll("(?s).*<codevalue>([^<,]*).*", "$1");
	}

	/** Marks an order paid, as only a test may; returns its code. */
	static String pay(String code) {
		// Writes straight to the server's store instead of sending a request, so no screen or
		// payment path takes part.
		StubServer.store().markOrderPaid(code);
		return code;
	}

	/** The merchant ships a paid order; returns its code. */
	static String ship(String code) {
		post(XFJYUtils.COMMENT_MODULAY, XFJYUtils.UPDATE_BATCH_INFO, "<ordercode>" + code + "</ordercode><sendtype>1</sendtype>");
		return code;
	}

	/** The buyer confirms receipt of a shipped order; returns its code. */
	static String receive(String code) {
		post(XFJYUtils.COMMENT_MODULAY, XFJYUtils.CONFIRM_TO_RECEIVE_GOODS, "<ordercode>" + code + "</ordercode>");
		return code;
	}

	/** The buyer cancels an unpaid order. */
	static void cancel(String code) {
		post(XFJYUtils.COMMENT_MODULAY, XFJYUtils.CLOSE_ORDER_INFO, "<ordercode>" + code + "</ordercode>");
	}

	/** The order's record on the server. */
	static JSONObject order(String code) {
		// Looks the order up by the ordercode column of the orders table.
		return StubServer.store().find("orders", "ordercode", code);
	}

	/** Opens an order's detail as the order lists do. */
	static Activity detail(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingOrderDetailActivity_NEW.class);
		intent.putExtra("ordercode", code);
		// Both extras are strings, as the order lists pass them.
		intent.putExtra("refreshflag", "0");
		Activity detail = AppDriver.launch(ShoppingOrderDetailActivity_NEW.class, intent);
		AppDriver.settle(2000);
		return detail;
	}

	/** Chooses the row with this name in the list of the dialog shown last (a refund type or reason). */
	static void choose(String name) {
		// Fails the test when no row of the last dialog carries this text, rather than going on
		// with nothing chosen.
		if (!AppDriver.tapDialogText(name)) {
			throw new AssertionError("no choice " + name);
		}
	}

	/** Posts one request to the stand-in server; returns the reply. */
	static String post(String module, String method, String params) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><module>" + module + "</module><method>" + method
				+ "</method><params>" + params + "</params></request>";
		try {
			// The checked IOException becomes unchecked, so helpers and tests need no throws
			// clause and the failure keeps its cause.
			return CommonApplication.getInfo(xml, 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
