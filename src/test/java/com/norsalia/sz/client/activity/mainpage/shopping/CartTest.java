/*
 * Drives the cart tab against the stub server. setUp logs a user in on a fresh app, and the test
 * adds goods to the cart on the server before reopening the tab through cartTab. One test then
 * walks through the empty state, ticking and totals, changing a quantity in edit mode, deleting
 * with confirmation and checking out, and after each step it checks both the screen and the stub
 * store.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The cart tab (ShoppingCartExpandableList): shops, ticks and total, edit, delete, check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	/**
	 * Launches the main tabs anew on every call, so a cart changed on the server since the last
	 * call is loaded again. The waits let the tab's load finish.
	 */
	private static Activity cartTab() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity cart = AppDriver.openTab(tabs, "tab_news");
		AppDriver.settle(1500);
		return cart;
	}

	/**
	 * Reads the bottom total as the screen formats it: two decimals, with no currency sign.
	 */
	private static String total(Activity cart) {
		return ((TextView) cart.findViewById(R.id.total_price)).getText().toString();
	}

	@Test
	public void cartTabListsEditsDeletesAndChecksOut() {
		// Nothing has been added yet, so the empty-cart message shows.
		assertTrue(AppDriver.screenText(cartTab()).contains("购物车还是空的"));

		Orders.addToCart("S001", "G001", "K0011", 2);
		Orders.addToCart("S001", "G002", "K0021", 1);
		Orders.addToCart("S002", "G004", "K0041", 3);
		Activity cart = cartTab();
		String shown = AppDriver.screenText(cart);
		assertTrue(shown, shown.contains("鲜果园水果店") && shown.contains("红富士苹果") && shown.contains("500g") && shown.contains("￥15.80"));
		AppDriver.tap(cart, R.id.buy_button);
		// Checking out with nothing ticked only shows this toast and opens no screen.
		assertEquals("请先勾选需要购买的商品", ShadowToast.getTextOfLatestToast());
		AppDriver.tap(cart, R.id.bottom_all_select);
		// Ticking all sums every line: 2 x 12.80 apples + 1 x 6.50 bananas + 3 x 5.50 biscuits =
		// 25.60 + 6.50 + 16.50 = 48.60.
		assertEquals("48.60", total(cart));

		// edit mode: + on the apples, then 完成 saves the shop's quantities
		AppDriver.tap(cart, R.id.edit_text);
		AppDriver.tap(cart, R.id.edit_num_up);
		// The + changes the total at once, before anything is saved: 48.60 + 12.80 = 61.40.
		assertEquals("61.40", total(cart));
		AppDriver.tap(cart, R.id.edit_text);
		AppDriver.settle(1500);
		// The second tap on the edit toggle is what writes the quantity, so the apples' cart line
		// on the server now holds 3.
		assertEquals(3, StubServer.store().find("cart", "goodskey", "G001").getIntValue("num"));

		// delete the apples after the confirm dialog
		AppDriver.tap(cart, R.id.edit_text);
		AppDriver.tap(cart, R.id.delete_button);
		assertTrue(AppDriver.dialogText().startsWith("是否删除该商品?"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		// After OK the apples' cart line is gone from the store, and the bananas of the same shop
		// stay listed.
		assertNull(StubServer.store().find("cart", "goodskey", "G001"));
		assertTrue(AppDriver.screenText(cart).contains("海南香蕉"));

		// Ticks everything that is left, so both shops' lines go to the confirmation screen.
		AppDriver.tap(cart, R.id.bottom_all_select);
		AppDriver.tap(cart, R.id.buy_button);
		AppDriver.settle(1500);
		Activity sure = AppDriver.follow(cart);
		assertEquals(ShoppingOrderSureActivity_NEW.class, sure.getClass());
		AppDriver.settle(1500);
		// bananas 6.50 - 3 (first order) + 3 delivery, biscuits 16.50 + 2 delivery
		String confirm = AppDriver.screenText(sure);
		assertTrue(confirm, confirm.contains("合计:¥25.00 | 提交订单") && confirm.contains("新用户立减3元") && confirm.contains("商品¥16.50 + 运费¥2.00"));
	}
}
