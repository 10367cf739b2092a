/*
 * Checks the forum tab's community home: the hot-topic strip that cycles by six, board links, the
 * all-boards page and the event carousel. Each tap's result is confirmed through the screen it
 * starts, using Forum.next or AppDriver.follow.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.adapter.AdViewPagerAdapter;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community home of the forum tab: event carousel, hot topics, hot boards and all boards. */
@RunWith(RobolectricTestRunner.class)
public class BBSMainPageFragmentTest {

	/**
	 * Each hot topic is rendered as title, board, then two counts; these six must come first in
	 * this order.
	 */
	private static final String FIRST_SIX = "鲜果园今天车厘子打折 | 本地优惠 | 1 | 2 | 本店新到砂糖橘，会员九折 | 本地优惠 | 0 | 0 | "
			+ "光华路超市周末满减 | 本地优惠 | 0 | 0 | 楼下新开了一家面馆 | 邻里闲聊 | 0 | 0 | "
			+ "小区附近哪里有修自行车的？ | 邻里闲聊 | 0 | 2 | 早市几点开门？ | 本地优惠 | 0 | 0";

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void hotTopicsChangeBySixAndBoardsAndEventsOpen() {
		BBSMainFragment forum = Forum.open();
		String home = AppDriver.screenText(forum);
		assertTrue(home, home.startsWith("社区 | 本地优惠 | 邻里闲聊 | " + FIRST_SIX));
		AppDriver.tap(forum, R.id.change_ties);
		AppDriver.settle(1500);
		home = AppDriver.screenText(forum);
		// The second batch holds only four topics and none of the first six.
		assertTrue(home, home.contains("邻里闲聊 | 周末小区里有义诊 | 邻里闲聊 | 0 | 0 | 出一台九成新电饭煲 | 二手交换 | 0 | 0 | "
				+ "求一辆儿童自行车 | 二手交换 | 0 | 0 | 闲置书架送人 | 二手交换 | 0 | 0"));
		assertFalse(home.contains("鲜果园"));
		AppDriver.tap(forum, R.id.change_ties);
		AppDriver.settle(1500);
		// A second change wraps back to the first six.
		assertTrue(AppDriver.screenText(forum).contains(FIRST_SIX));

		assertTrue(AppDriver.tapItem(forum, "早市几点开门？", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("想去买点新鲜蔬菜。"));

		assertTrue(AppDriver.tapItem(forum, "邻里闲聊", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).startsWith("邻里闲聊 | 邻里闲聊 | 街坊邻居聊聊天"));

		AppDriver.tap(forum, R.id.bbs_more_broad);
		Activity all = Forum.next(forum);
		String blocks = AppDriver.screenText(all);
		assertTrue(blocks, blocks.contains("本地优惠") && blocks.contains("邻里闲聊") && blocks.contains("二手交换"));
		assertTrue(AppDriver.tapItem(all, "二手交换", false));
		assertTrue(AppDriver.screenText(Forum.next(all)).startsWith("二手交换 | 二手交换 | 闲置物品交换"));

		AdViewPagerAdapter events = (AdViewPagerAdapter) ((ViewPager) forum.findViewById(R.id.board_pager)).getAdapter();
		// The first event item opens a web view whose url extra ends with the event page.
		AppDriver.tap(events.getItemView(0));
		Activity web = AppDriver.follow(forum);
		assertEquals(BiammingWebView.class, web.getClass());
		assertTrue(web.getIntent().getStringExtra("url").endsWith("/web/event_e001.html"));
		AppDriver.tap(events.getItemView(1));
		// The second event item opens a topic instead of a web page.
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("今天去鲜果园，车厘子满 30 减 5，很新鲜。"));
	}
}
