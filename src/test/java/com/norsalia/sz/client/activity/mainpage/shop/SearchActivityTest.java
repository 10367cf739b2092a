/*
 * Drives the home page's search screen through goods and shop searches, the saved search history
 * and empty or unmatched keywords. setUp opens the home tab once and keeps it in home. Each visit
 * to search goes through the home page's search box, so history saved by one visit shows on the
 * next. assertShows matches the whole screen text, so each pattern begins or ends with .* where
 * other text may stand.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching goods and shops from the home page's search box (SearchActivity), with the saved history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * The home tab opened in setUp; every search screen is started from it.
	 */
	private Activity home;

	@Before
	public void setUp() {
		AppDriver.fresh();
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		home = AppDriver.openTab(tabs, StartApp.TABS[0]);
		AppDriver.settle(2000);
	}

	/** A visit to the search screen through the home page's search box. */
	private Activity search() {
		// The loop ends only once AppDriver.started reports "nothing" for home, and the tap after
		// it opens the screen that follow then takes.
		while (!AppDriver.started(home).equals("nothing")) {
			// screens started before
		}
		AppDriver.tap(home, R.id.search_input_edit);
		Activity search = AppDriver.follow(home);
		AppDriver.settle(500);
		return search;
	}

	private static void assertShows(Activity screen, String pattern) {
		String text = AppDriver.screenText(screen);
		assertTrue(text, text.matches(pattern));
	}

	@Test
	public void goodsAndShopsAreFoundAndTheHistoryIsKeptUntilCleared() {
		Activity search = search();
		// Before any search, the screen shows only the type switch and cancel.
		assertEquals("商品 | 取消 |", AppDriver.screenText(search));
		AppDriver.enter(search, R.id.search_input_edit, "苹果");
		AppDriver.settle(2000);
		assertShows(search, ".*红富士苹果 \\| ¥12.80 .*");
		assertFalse(AppDriver.screenText(search).contains("海南香蕉"));
		// show_type_img switches the result layout, and the second layout also shows the goods'
		// subtitle 脆甜多汁.
		AppDriver.tap(search, R.id.show_type_img);
		AppDriver.settle(2000);
		assertShows(search, ".*红富士苹果 \\| 脆甜多汁 .*");

		// Tapping search_name opens the type popup; choosing the shop type runs the typed keyword
		// as a shop search.
		AppDriver.tap(search, R.id.search_name);
		AppDriver.type(search, R.id.search_input_edit, "便利");
		AppDriver.tapPopup(R.id.shop_text);
		AppDriver.settle(2000);
		assertShows(search, "商家 \\| 便利 .*好邻居便利店 .*");
		assertFalse(AppDriver.screenText(search).contains("鲜果园水果店"));

		search = search();
		// History lists the newest search first, each followed by its type, then the clear button:
		// 便利 was a shop search and 苹果 a goods search.
		assertShows(search, ".*最近搜索 \\| 便利 \\| 商家 \\| 苹果 \\| 商品 \\| 清除搜索记录 \\|");
		// Tapping a history item reruns it with its saved type.
		AppDriver.tapItem(search, "苹果", false);
		AppDriver.settle(2000);
		assertShows(search, "商品 \\| 苹果 .*红富士苹果 .*");
		AppDriver.tap(search, R.id.cancel);
		assertTrue(search.isFinishing());

		search = search();
		// Clearing asks first; after it the current screen and a new visit both show no history.
		AppDriver.tap(search, R.id.clear_seach_cache_btn);
		AppDriver.tapDialog(R.id.ok_btn);
		assertEquals("商品 | 取消 |", AppDriver.screenText(search));
		assertEquals("商品 | 取消 |", AppDriver.screenText(search()));
	}

	@Test
	public void anEmptyKeywordIsCaughtAndAnUnmatchedOneFindsNothing() {
		Activity search = search();
		// An empty keyword is rejected with a toast and leaves the screen as it was.
		AppDriver.enter(search, R.id.search_input_edit, "");
		assertEquals("输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		assertEquals("商品 | 取消 |", AppDriver.screenText(search));

		AppDriver.tap(search, R.id.show_type_img);
		AppDriver.enter(search, R.id.search_input_edit, "苹果");
		AppDriver.settle(2000);
		assertTrue(AppDriver.seenText(search).contains("红富士苹果"));
		// A keyword with quotes, a space and a percent sign finds nothing.
		AppDriver.enter(search, R.id.search_input_edit, "\"榴莲\" 100%");
		AppDriver.settle(2000);
		assertShows(search, ".*没有找到相关内容 \\|");
		// only the empty notice is seen, not the rows of the search before
		String seen = AppDriver.seenText(search);
		assertTrue(seen, AppDriver.seen(AppDriver.shownView(search, R.id.no_layout)) && seen.endsWith("没有找到相关内容 |"));
		assertFalse(seen, seen.contains("红富士苹果"));

		AppDriver.tap(search, R.id.search_name);
		AppDriver.type(search, R.id.search_input_edit, "便利");
		AppDriver.tapPopup(R.id.shop_text);
		AppDriver.settle(2000);
		assertTrue(AppDriver.seenText(search).contains("好邻居便利店"));
		// The same check holds for shop results: an unmatched shop keyword hides the earlier shop
		// rows.
		AppDriver.enter(search, R.id.search_input_edit, "榴莲");
		AppDriver.settle(2000);
		seen = AppDriver.seenText(search);
		assertTrue(seen, AppDriver.seen(AppDriver.shownView(search, R.id.no_layout)) && seen.endsWith("没有找到相关内容 |"));
		assertFalse(seen, seen.contains("好邻居便利店"));
	}
}
