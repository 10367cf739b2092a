/*
 * Checks the categories tab against the stub server's type data. Opened inside MainTabActivity,
 * the tab shows the top-level types with the second and third levels beneath them. Tapping a
 * top-level type swaps in its own subtree, and tapping a third-level type opens ShopItemList with
 * the type key, an isend flag and the type name as extras. The message icon opens
 * ChooseLoginRegistPage. A second test builds the screen against an unreachable server address and
 * expects the screen's failure toast and no types.
 */
package com.norsalia.sz.client.mainpage.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The categories tab (AllTypeActivity): the three-level type tree from the type JSON. */
@RunWith(RobolectricTestRunner.class)
public class AllTypeActivityTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void categoriesTabShowsTheTypeTreeAndOpensAThirdLevelType() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity page = AppDriver.openTab(tabs, StartApp.TABS[1]);
		AppDriver.settle(2000);
		String text = AppDriver.screenText(page);
		// The whole screen text must match, with the pipes escaped in the regex, so any extra,
		// missing or reordered entry fails and the text is shown.
		assertTrue(text, text.matches("全部分类 \\| 食品生鲜 \\| 饮料酒水 \\| 日用百货 \\| 新鲜水果 \\| 苹果 \\| 香蕉 \\| 樱桃 \\| 休闲零食 \\| 饼干 \\| 坚果 \\|"));
		assertEquals(View.GONE, page.findViewById(R.id.news_number).getVisibility());

		AppDriver.tapItem(page, "饮料酒水", false);
		AppDriver.settle(300);
		text = AppDriver.screenText(page);
		// Only the end is checked: after 饮料酒水 is tapped, its subtree replaces the one shown
		// before.
		assertTrue(text, text.endsWith("饮料 | 果汁 | 茶饮 |"));
		AppDriver.tapText(page, "茶饮");
		Activity list = AppDriver.follow(page);
		assertEquals("ShopItemList", list.getClass().getSimpleName());
		Intent intent = list.getIntent();
		// The three extras are joined with spaces so that one comparison covers key t020102, isend
		// "1" and the name 茶饮.
		assertEquals("t020102 1 茶饮", intent.getStringExtra("key") + " " + intent.getStringExtra("isend") + " " + intent.getStringExtra("selectTypeName"));

		AppDriver.tap(page, R.id.message_icon);
		assertEquals("ChooseLoginRegistPage", AppDriver.follow(page).getClass().getSimpleName());
	}

	@Test
	public void aFailedLoadShowsTheScreensToast() {
		// Port 1 on the loopback address is meant to give a failed request, so the screen's own
		// failure toast is the one expected.
		System.setProperty("sz.server", "http://127.0.0.1:1/");
		try {
			// Built on its own rather than through MainTabActivity, so the toast and the screen
			// text belong to this screen alone.
			Activity page = Robolectric.buildActivity(AllTypeActivity.class).setup().get();
			AppDriver.settle(1500);
			assertEquals("类别获取失败，请重试", ShadowToast.getTextOfLatestToast());
			assertFalse(AppDriver.screenText(page).contains("食品生鲜"));
		} finally {
			// Runs in finally even when an assertion fails, because the sz.server property set
			// above is JVM-wide.
			AppDriver.server();
		}
	}
}
