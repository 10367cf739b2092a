/*
 * Seeds sixteen comments on goods G002, then opens its comment list from both entries on the goods
 * detail page. Each time it checks the count, the average score, the newest-first order and the
 * paging of 15 rows. shown() counts the rows of the adapter that the HeaderViewListAdapter wraps,
 * so header and footer views are never counted.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The comments of a goods item (ShopMoreApprise), 15 a page, with the goods' score. */
@RunWith(RobolectricTestRunner.class)
public class ShopMoreAppriseTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		// sixteen buyers have commented on the bananas
		for (int i = 1; i <= 16; i++) {
			// fastjson's JSONObject(true) keeps its keys in insertion order.
			JSONObject c = new JSONObject(true);
			c.put("appraisekey", "APB" + i);
			c.put("goodskey", "G002");
			c.put("shopkey", "S001");
			c.put("userkey", "U003");
			c.put("nickname", "小红");
			c.put("appraisecontext", "香蕉评价第" + i + "条");
			c.put("affixurl", "");
			// Odd i gets "1". By the assertions below, comment 16 ("0") shows 匿名用户 and comment 15
			// ("1") shows the nickname.
			c.put("isanonymity", i % 2 == 0 ? "0" : "1");
			// Eight 5s and eight 3s average (40 + 24) / 16 = 4.0, the score asserted below.
			c.put("gradenum", i <= 8 ? 5 : 3);
			// Day i of the month as addtime makes comment 16 the newest and so the first shown.
			c.put("addtime", String.format("2017-02-%02d 10:00:00", i));
			StubServer.store().table("comments").add(c);
		}
	}

	private static int shown(Activity comments) {
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.shop_apprise_view)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void theGoodsCommentsComeFifteenAPageWithTheScore() {
		Activity detail = GoodsDetailTest.goods("G002");
		assertTrue(AppDriver.screenText(detail).contains("16个评论"));
		for (int entry : new int[] { R.id.apprise_layout, R.id.pleased_rate }) {
			AppDriver.tap(detail, entry);
			ShopMoreApprise comments = (ShopMoreApprise) AppDriver.follow(detail);
			AppDriver.settle(2000);
			String screen = AppDriver.screenText(comments);
			assertTrue(screen, screen.contains("16人评论 | 4.0分"));
			assertTrue("newest first: " + screen, screen.contains("下拉可以刷新 | 最后更新时间：") && screen.contains("香蕉评价第16条 | 匿名用户 | 2017-02-16") && screen.contains("香蕉评价第15条 | 小红"));
			assertEquals(15, shown(comments));
			// Calls the pull-up handler directly. The second page brings the one remaining
			// comment, for 16.
			comments.onPullUpToRefresh(null);
			AppDriver.settle(1500);
			assertEquals(16, shown(comments));
		}
	}
}
