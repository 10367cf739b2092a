/*
 * Opens a forum board from the forum tab and checks its header, the pinned strip, the default,
 * newest and hot orders, and loading twenty topics a page. titles() and shown() read the list's
 * wrapped adapter past the pull-to-refresh headers, so they count every loaded topic, not only the
 * rows on screen. Screen text covers what is drawn.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** A board's page: its header, the pinned strip, the default / new / hot orders and paging. */
@RunWith(RobolectricTestRunner.class)
public class BBSLocalDiscountActivityTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private static BBSLocalDiscountActivity board(String name) {
		BBSMainFragment forum = Forum.open();
		assertTrue(AppDriver.tapItem(forum, name, false));
		return (BBSLocalDiscountActivity) Forum.next(forum);
	}

	@Test
	public void boardShowsItsTopicsInEachOrderAndOpensOne() {
		BBSLocalDiscountActivity board = board("本地优惠");
		String head = "本地优惠 | 周边商家优惠信息 | 0 | 4 | ";
		String pinned = "鲜果园今天车厘子打折 | 本店新到砂糖橘，会员九折 | 默认 | 最新 | 最热 | ";
		String text = AppDriver.screenText(board);
		// The screen opens with the board name, then the header (name, description and two
		// counts). The pinned strip and the order tabs come before the list.
		assertTrue(text, text.startsWith("本地优惠 | " + head) && text.contains(pinned + "鲜果园今天车厘子打折 | 今天去鲜果园"));
		assertEquals("鲜果园今天车厘子打折,本店新到砂糖橘，会员九折,光华路超市周末满减,早市几点开门？", titles(board));
		AppDriver.tap(board, R.id.tie_new);
		AppDriver.settle(1500);
		// The newest order puts the latest topic first.
		assertEquals("早市几点开门？,光华路超市周末满减,鲜果园今天车厘子打折,本店新到砂糖橘，会员九折", titles(board));
		AppDriver.tap(board, R.id.tie_hot);
		AppDriver.settle(1500);
		text = AppDriver.screenText(board);
		// The hot order keeps only two topics, while the pinned strip above the list is unchanged.
		assertEquals("光华路超市周末满减,鲜果园今天车厘子打折", titles(board));
		assertTrue("the pinned strip stays", text.contains(pinned));

		assertTrue(AppDriver.tapItem(board, "周六周日满 100 减 20。", false));
		assertTrue(AppDriver.screenText(Forum.next(board)).contains("小红 | 2017-02-07 | 本地优惠 | 光华路超市周末满减 | 周六周日满 100 减 20。"));
	}

	@Test
	public void longBoardLoadsTwentyTopicsAPage() {
		// Adds 25 topics to board B003, on distinct days, none pinned or hot.
		for (int i = 1; i <= 25; i++) {
			JSONObject t = new JSONObject();
			t.put("topickey", "TP" + i);
			t.put("platekey", "B003");
			t.put("userkey", "U002");
			t.put("title", "闲置物品 " + i);
			t.put("content", "第 " + i + " 件");
			t.put("addtime", String.format("2017-03-%02d 10:00:00", i));
			t.put("istop", "0");
			t.put("ishot", "0");
			StubServer.store().insert("topics", t);
		}
		BBSMainFragment forum = Forum.open();
		AppDriver.tap(forum, R.id.bbs_more_broad);
		AppDriver.tapItem(Forum.next(forum), "二手交换", false);
		BBSLocalDiscountActivity board = (BBSLocalDiscountActivity) Forum.next(forum);
		assertEquals(20, shown(board));
		board.onPullUpToRefresh((PullToRefreshListView) board.findViewById(R.id.local_discount_list));
		AppDriver.settle(1500);
		// 28 is the 25 added plus three already on the board; the second pull-up brings the last
		// 8.
		assertEquals(28, shown(board));
		board.onPullUpToRefresh((PullToRefreshListView) board.findViewById(R.id.local_discount_list));
		AppDriver.settle(1500);
		assertEquals("no page after the last", 28, shown(board));
	}

	/** The titles of the board's topics in the list, in order (the window shows only the first rows). */
	private static String titles(BBSLocalDiscountActivity board) {
		ListView list = ((PullToRefreshListView) board.findViewById(R.id.local_discount_list)).getRefreshableView();
		Adapter topics = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < topics.getCount(); i++) {
			// A comma goes only between titles, so an empty list gives an empty string.
			sb.append(sb.length() > 0 ? "," : "").append(((BBSTopicModel) topics.getItem(i)).getTitle());
		}
		return sb.toString();
	}

	/** How many topics the board's list holds. */
	private static int shown(BBSLocalDiscountActivity board) {
		ListView list = ((PullToRefreshListView) board.findViewById(R.id.local_discount_list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
