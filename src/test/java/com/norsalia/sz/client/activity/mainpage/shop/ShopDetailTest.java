/*
 * Covers the storefront ShopDetailNew2: what it shows, adding goods with a spec, the cart bar and
 * panel, the starting-price rule, check-out, collecting, calling, and missing or closed shops.
 * logIn and shop are shared with the other shop tests. plus taps a menu row's add button, and
 * cartNum reads the cart back from StubServer's store. A test that adds to the cart logs in first,
 * because the cart rows are stored per user.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderSureActivity_NEW;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The shop storefront (ShopDetailNew2 with TabFragment): menu, AddCartDialog, cart bar and panel, check-out, collect, call. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/**
	 * Launches a new login screen and logs in with the fixed password. The wait lets the login
	 * finish before the next screen loads.
	 */
	static void logIn(String phone) {
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.type(page, R.id.account_name_txt, phone);
		AppDriver.type(page, R.id.password_edit_txt, "123456");
		AppDriver.tap(page, R.id.login_btn);
		AppDriver.settle(1500);
	}

	/**
	 * Opens the storefront directly with the shop key as extra "shopKey" and waits for its data.
	 */
	static ShopDetailNew2 shop(String shopKey) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailNew2.class);
		intent.putExtra("shopKey", shopKey);
		ShopDetailNew2 shop = AppDriver.launch(ShopDetailNew2.class, intent);
		AppDriver.settle(2500);
		return shop;
	}

	/** Taps "+" on the menu row of the named goods. */
	static void plus(Activity shop, String goodsName) {
		// Only the menu rows currently laid out are searched. A goods scrolled out of view is
		// reported as missing.
		android.widget.ListView menu = (android.widget.ListView) shop.findViewById(R.id.right_list);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((android.widget.TextView) menu.getChildAt(i).findViewById(R.id.item_title)).getText().toString().equals(goodsName)) {
				AppDriver.tap(menu.getChildAt(i).findViewById(R.id.add_cart_layout));
				AppDriver.settle(1500);
				return;
			}
		}
		// The error lists the visible screen text to show what the menu held.
		throw new AssertionError(goodsName + " is not on the menu: " + AppDriver.screenText(shop));
	}

	/**
	 * Sums num over all cart rows of one user and one goods, so several SKUs add up; with no row
	 * the total is 0.
	 */
	private static int cartNum(String user, String goods) {
		int n = 0;
		for (JSONObject row : StubServer.store().table("cart")) {
			if (row.getString("userkey").equals(user) && row.getString("goodskey").equals(goods)) {
				n += row.getIntValue("num");
			}
		}
		return n;
	}

	@Test
	public void fromTheHomeListAGoodsWithItsSpecGoesToTheCartAndToCheckOut() {
		logIn("13800000001");
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity home = AppDriver.openTab(tabs, StartApp.TABS[0]);
		AppDriver.settle(3000);
		// scroll the home list down to its shops
		android.widget.ListView list = ((com.norsalia.jy.base.common.view.PullToRefreshListView) home.findViewById(R.id.main_page_goods_gird)).getRefreshableView();
		// Selecting the first position after the header views scrolls the home list down to its
		// shop rows.
		list.setSelection(list.getHeaderViewsCount());
		AppDriver.settle(500);
		// tap reports whether a click_layout was found, and the screen text explains a failure.
		assertTrue(AppDriver.screenText(home), AppDriver.tap(home, R.id.click_layout));
		Activity shop = AppDriver.follow(home);
		assertEquals(ShopDetailNew2.class, shop.getClass());
		AppDriver.settle(2500);
		String screen = AppDriver.screenText(shop);
		for (String shown : new String[] { "鲜果园水果店", "20.00元起送/3.00元配送费", "满 30 减 5，新用户立减 3 元", "当季水果", "进口水果", "红富士苹果", "¥12.80", "购物车为空" }) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}

		// the 500g apples are sold out meanwhile
		GoodsDetailTest.soldOut("G001", "K0011");
		plus(shop, "红富士苹果");
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("500g | 1000g"));
		// The 500g option is disabled because its SKU was sold out before the sheet opened.
		assertFalse("sold out", GoodsDetailTest.specValue("500g").isEnabled());
		GoodsDetailTest.pickSpec("1000g");
		AppDriver.settle(1500);
		// 1000g shows its stock of 80, and confirming adds one unit to the cart.
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("剩余库存:80"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		// U001 is the store's user key checked for this test's login.
		assertEquals(1, cartNum("U001", "G001"));
		screen = AppDriver.screenText(shop);
		// One 1000g unit costs 23.80, and the 3.00 delivery fee is shown beside it. That clears
		// the 20.00 starting price, so check-out is clickable.
		assertTrue(screen, screen.contains("小计:¥23.80 | +配送费¥3.00"));
		assertTrue(shop.findViewById(R.id.pay_btn).isClickable());

		// the cart panel: one more, then check out
		AppDriver.tap(shop, R.id.cart_layout);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(shop).contains("红富士苹果 | 1000g | ¥23.80"));
		// One more in the panel makes 2 units and a subtotal of 2 × 23.80 = 47.60; the order
		// screen then shows x2.
		AppDriver.tap(shop, R.id.num_up_img);
		AppDriver.settle(2000);
		assertEquals(2, cartNum("U001", "G001"));
		assertTrue(AppDriver.screenText(shop).contains("小计:¥47.60"));
		AppDriver.tap(shop, R.id.pay_btn);
		AppDriver.settle(2500);
		Activity order = AppDriver.follow(shop);
		assertEquals(ShoppingOrderSureActivity_NEW.class, order.getClass());
		AppDriver.settle(2000);
		screen = AppDriver.screenText(order);
		assertTrue(screen, screen.contains("红富士苹果 | 1000g") && screen.contains("x2"));
	}

	@Test
	public void belowTheStartingPriceCheckOutStaysClosedAndThePanelEmptiesTheCart() {
		logIn("13800000001");
		ShopDetailNew2 shop = shop("S001");
		plus(shop, "海南香蕉");
		GoodsDetailTest.pickSpec("约 500g");
		AppDriver.settle(1500);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals(1, cartNum("U001", "G002"));
		assertTrue(AppDriver.screenText(shop).contains("小计:¥6.50"));
		// One banana at 6.50 is below the 20.00 starting price, so check-out stays not clickable.
		assertFalse("6.50 is below the starting price 20", shop.findViewById(R.id.pay_btn).isClickable());

		// down to nothing in the panel removes the line
		AppDriver.tap(shop, R.id.cart_layout);
		AppDriver.settle(1500);
		// Lowering a quantity of 1 removes the line, and the cart bar hides once the cart is
		// empty.
		AppDriver.tap(shop, R.id.num_down_img);
		AppDriver.settle(2000);
		assertEquals(0, cartNum("U001", "G002"));
		assertTrue(AppDriver.screenText(shop).contains("购物车为空"));
		assertFalse(shop.findViewById(R.id.shop_cart_layout).isShown());

		// "清空" asks first, then the server cart of this shop is emptied
		plus(shop, "海南香蕉");
		GoodsDetailTest.pickSpec("约 500g");
		AppDriver.settle(1500);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		AppDriver.tap(shop, R.id.cart_layout);
		AppDriver.settle(1500);
		// Emptying the whole cart asks first, then clears this user's rows for the shop on the
		// server.
		AppDriver.tap(shop, R.id.del);
		assertTrue(AppDriver.dialogText().contains("清空购物车？"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertEquals("购物车已清空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cartNum("U001", "G002"));
		assertTrue(AppDriver.screenText(shop).contains("购物车为空"));
	}

	@Test
	public void aLoggedOutUserLogsInFromTheShopThenCollectsUncollectsAndCalls() {
		ShopDetailNew2 shop = shop("S002");
		// A logged-out tap on add starts the login screen.
		AppDriver.tap(shop, R.id.add_cart_layout);
		assertEquals(ChooseLoginRegistPage.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		// Collecting while logged out only shows a toast; follow then takes the login screen to
		// log in on.
		AppDriver.tap(shop, R.id.collect_layout);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Activity login = AppDriver.follow(shop);
		AppDriver.type(login, R.id.account_name_txt, "13800000001");
		AppDriver.type(login, R.id.password_edit_txt, "123456");
		AppDriver.tap(login, R.id.login_btn);
		AppDriver.settle(1500);
		AppDriver.backTo(shop, login);
		AppDriver.settle(1500);
		// Returning after login reloads the shop, which shows the collect button.
		assertTrue(AppDriver.screenText(shop).contains("收藏"));

		// The first tap collects; the second asks, then removes the stored collect row.
		AppDriver.tap(shop, R.id.collect_layout);
		AppDriver.settle(1500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(StubServer.store().find("collects", "objkey", "S002"));
		assertTrue(AppDriver.screenText(shop).contains("已收藏"));
		AppDriver.tap(shop, R.id.collect_layout);
		assertTrue(AppDriver.dialogText().contains("是否取消收藏？"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.store().find("collects", "objkey", "S002"));

		// Calling asks with the shop's number, then starts a direct call intent to it.
		AppDriver.tap(shop, R.id.call_img);
		assertTrue(AppDriver.dialogText().contains("是否拨打：010-65000002"));
		AppDriver.tapDialog(R.id.ok_btn);
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65000002", call.getDataString());
	}

	@Test
	public void aMissingShopIsToldAndAShopClosedForAWhileTakesNoOrders() {
		// An unknown shop key shows a dialog, and confirming it closes the screen.
		ShopDetailNew2 missing = shop("S999");
		assertTrue(AppDriver.dialogText().contains("找不到该商家"));
		AppDriver.tapDialog(R.id.ok_btn);
		assertTrue(missing.isFinishing());

		logIn("13800000001");
		// Setting businessstatus to "1" before loading marks S003 as closed for a while: the
		// banner shows and the bottom cart bar is hidden.
		StubServer.store().find("shops", "shopkey", "S003").put("businessstatus", "1");
		ShopDetailNew2 closed = shop("S003");
		assertTrue(AppDriver.screenText(closed).contains("店铺临时打烊中"));
		assertFalse(closed.findViewById(R.id.bottom_layout).isShown());
		// Buying G008 at once from a closed shop is not ordered; a dialog suggests adding it to
		// the cart instead.
		android.app.Activity goods = GoodsDetailTest.goods("G008");
		AppDriver.tap(goods, R.id.buy_button);
		GoodsDetailTest.pickSpec("1L");
		AppDriver.settle(1500);
		AppDriver.tapDialog(R.id.goto_pay);
		AppDriver.settle(1500);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("店铺临时打烊中,请先加入购物车？"));
	}
}
