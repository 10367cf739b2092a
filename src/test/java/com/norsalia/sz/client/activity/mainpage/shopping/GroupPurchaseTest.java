/*
 * Drives the app under Robolectric from the home page's group-buy image to the group-buy list and
 * into the detail of group buy GB001, then checks the screen text and the rows the stub server's
 * store holds. Each test first edits a groupbuys or goods record in the store and only then calls
 * detail, because the screens read those values while they load.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Group buys from the home page's group-buy image: the list, a detail, collecting it and buying it. */
@RunWith(RobolectricTestRunner.class)
public class GroupPurchaseTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** The detail of the first group buy at its group price, reached from the home page through the list. */
	private Activity detail(String price) {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity home = AppDriver.openTab(tabs, StartApp.TABS[0]);
		AppDriver.settle(2500);
		// The empty loop repeats AppDriver.started(home) until it answers "nothing", which passes
		// over every screen the home page started before the tap below.
		while (!AppDriver.started(home).equals("nothing")) {
			// screens started on the way here
		}
		AppDriver.tap(home, R.id.mainpage_centenr_ad_img);
		Activity list = AppDriver.follow(home);
		AppDriver.settle(1500);
		String text = AppDriver.screenText(list);
		// The price arrives already formatted to two places, as "35.00" or "15.90", while the
		// other figures in the row stay fixed. A test that changes groupprice must pass the
		// matching text.
		assertTrue(text, text.contains("苹果 + 香蕉 拼团套餐 | 两人成团，次日送达 | ¥" + price + " | ¥19.30 | 已团0件"));
		AppDriver.tapItem(list, "苹果 + 香蕉 拼团套餐", false);
		Activity detail = AppDriver.follow(list);
		AppDriver.settle(1500);
		return detail;
	}

	/**
	 * Scans U001's collect rows for one of type "group" whose objkey is GB001. With no rows, or
	 * none that match, it gives false.
	 */
	private static boolean collected() {
		for (JSONObject c : StubServer.store().where("collects", "userkey", "U001")) {
			if ("group".equals(c.getString("type")) && "GB001".equals(c.getString("objkey"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aGroupBuyIsCollectedAfterLoggingInThenBoughtWithItsGroupKeyAtItsPrice() {
		// 2 apples and 3 bananas at a price that their own prices don't divide to the fen
		JSONObject group = StubServer.store().find("groupbuys", "groupkey", "GB001");
		group.put("groupprice", 35.0);
		group.getJSONArray("goods").getJSONObject(0).put("goodscount", 2);
		group.getJSONArray("goods").getJSONObject(1).put("goodscount", 3);
		// The list row and the detail must show groupprice 35.0 as "35.00".
		Activity detail = detail("35.00");
		String text = AppDriver.screenText(detail);
		// The x2 and x3 here are the goodscount values set just above.
		assertTrue(text, text.contains("2人成团  已团0件  每人限购2份 | 剩余50份 | 团购进行中 | 团购商品 | 红富士苹果 | 500g | x2 | ¥12.80 | 海南香蕉 | 约 500g | x3 | ¥6.50 | 收藏 | 立即团购"));

		// Tapping 收藏 before logging in opens the login screen instead of collecting. After logging
		// in and going back, the same tap collects.
		AppDriver.tap(detail, R.id.collect_text);
		Activity login = AppDriver.follow(detail);
		AppDriver.type(login, R.id.account_name_txt, "13800000001");
		AppDriver.type(login, R.id.password_edit_txt, "123456");
		AppDriver.tap(login, R.id.login_btn);
		AppDriver.settle(1500);
		AppDriver.backTo(detail, login);
		AppDriver.settle(1000);
		AppDriver.tap(detail, R.id.collect_text);
		AppDriver.settle(1000);
		assertTrue(AppDriver.screenText(detail).endsWith("已收藏 | 立即团购 |"));
		assertTrue(collected());
		// A second tap on the collected group buy removes its collect row, so collected() turns
		// false and the label goes back to 收藏.
		AppDriver.tap(detail, R.id.collect_text);
		AppDriver.settle(1000);
		assertTrue(AppDriver.screenText(detail).endsWith("收藏 | 立即团购 |"));
		assertFalse(collected());

		AppDriver.tap(detail, R.id.buy_btn);
		AppDriver.settle(1500);
		Activity order = AppDriver.follow(detail);
		assertEquals("ShoppingOrderSureActivity_NEW", order.getClass().getSimpleName());
		// The order screen learns that this is a group buy from these two extras: tradetype 1 and
		// the groupkey.
		assertEquals(1, order.getIntent().getIntExtra("tradetype", 0));
		assertEquals("GB001", order.getIntent().getStringExtra("groupkey"));
		AppDriver.settle(1500);
		text = AppDriver.screenText(order);
		// The per-unit prices split the group price so that it adds up to the fen: 2 × 9.94 + 3 ×
		// 5.04 = 19.88 + 15.12 = 35.00.
		assertTrue(text, text.contains("红富士苹果 | 500g | 9.94 | ¥ | 15.80 | x2 | 海南香蕉 | 约 500g | 5.04 | ¥ | 8.00 | x3"));
		// 35.00 for the goods plus 3.00 delivery gives 38.00.
		assertTrue(text, text.contains("商品¥35.00 + 运费¥3.00 | 活动规则 | 合计:¥38.00"));
		AppDriver.tap(order, R.id.buy_button);
		AppDriver.settle(1500);
		JSONObject made = StubServer.store().find("orders", "groupkey", "GB001");
		// The stored order keeps the same split: goodsprice is 35 without delivery, and
		// transactionamount is 38 with it.
		assertEquals(35.0, made.getDoubleValue("goodsprice"), 0.001);
		assertEquals(38.0, made.getDoubleValue("transactionamount"), 0.001);
	}

	@Test
	public void aSoldOutOrEndedGroupBuyCannotBeBought() {
		JSONObject banana = StubServer.store().find("goods", "goodskey", "G002");
		// With the first SKU of banana G002 at stock 0, the group buy shows 0 left, reads as sold
		// out, and its buy button is disabled.
		banana.getJSONArray("skus").getJSONObject(0).put("stock", 0);
		Activity detail = detail("15.90");
		String text = AppDriver.screenText(detail);
		assertTrue(text, text.contains("剩余0份 | 已售罄 | 团购商品") && text.endsWith("收藏 | 已售罄 |"));
		assertFalse(detail.findViewById(R.id.buy_btn).isEnabled());

		// The banana stock is still 0 when the detail reopens, yet the label reads 团购已结束. An ended
		// group buy therefore shows that label rather than 已售罄.
		StubServer.store().find("groupbuys", "groupkey", "GB001").put("endtime", "2017-12-31 23:59:59");
		detail = detail("15.90");
		text = AppDriver.screenText(detail);
		assertTrue(text, text.contains("至 2017-12-31 23:59:59") && text.endsWith("收藏 | 团购已结束 |"));
	}

	@Test
	public void aGroupBuyWithoutAPerPersonLimitShowsItsGoodsAndNoLimit() {
		// Without limitcount, the 每人限购 part is left out of the header text.
		StubServer.store().find("groupbuys", "groupkey", "GB001").remove("limitcount");
		String text = AppDriver.screenText(detail("15.90"));
		assertTrue(text, text.contains("2人成团  已团0件 | 剩余120份 | 团购进行中 | 团购商品 | 红富士苹果"));
	}
}
