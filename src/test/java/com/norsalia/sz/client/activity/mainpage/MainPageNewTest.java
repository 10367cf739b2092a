/*
 * Opens the home tab inside MainTabActivity and checks what it renders from StubServer data and
 * which screen each tap starts. Tests edit the server's tables (params, modules, shops, messages)
 * before or while the page runs. They then match screen text, or the started screen's class and
 * extras, against patterns. home() builds the page and drains screens it already started, so
 * assertOpened sees only what the last tap opened. The location test sets sz.lat/sz.lng and
 * restores them and CommonApplication.baseLocation in finally, because both outlive a single test.
 */
package com.norsalia.sz.client.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.WelcomePage;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The home tab (MainPageNew) against the stand-in server: what it shows and where each part leads. */
@RunWith(RobolectricTestRunner.class)
public class MainPageNewTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private Activity home() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		// StartApp.TABS[0] is the home tab; openTab returns the activity hosted in it, and the
		// longer settle lets its server content load.
		Activity page = AppDriver.openTab(tabs, StartApp.TABS[0]);
		AppDriver.settle(2500);
		// The loop only ends once started() reports "nothing", so it relies on each call taking
		// one recorded launch. Without it, launches made during loading would be what assertOpened
		// sees.
		while (!AppDriver.started(page).equals("nothing")) {
			// screens started on the way here
		}
		return page;
	}

	/** Scrolls the home list down to its shops, as a user would to reach them. */
	private static void toShops(Activity page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_page_goods_gird)).getRefreshableView();
		// Selecting the first row after the headers brings the shop rows into the window, so their
		// views exist to be tapped.
		list.setSelection(list.getHeaderViewsCount());
		AppDriver.settle(300);
	}

	/** The screen started next is the expected one: its class name and extras match the pattern. */
	private static void assertOpened(Activity from, String pattern) {
		String opened = AppDriver.started(from);
		// The opened screen is the failure message, so a mismatch shows what actually started.
		assertTrue(opened, opened.matches(pattern));
	}

	@Test
	public void homeShowsTheServersContentAndOpensWhatIsTapped() {
		// Set before WelcomePage runs, so the search hint checked below must be this server value.
		StubServer.store().find("params", "key", "slogan").put("value", "搜一搜：樱桃");
		AppDriver.launch(WelcomePage.class, null);
		AppDriver.settle(4000);
		Activity page = home();
		String text = AppDriver.scrolledText(page, ((PullToRefreshListView) page.findViewById(R.id.main_page_goods_gird)).getRefreshableView());
		assertEquals("搜一搜：樱桃", ((EditText) page.findViewById(R.id.search_input_edit)).getHint().toString());
		assertTrue(text, text.contains("新鲜水果 | 休闲零食 | 饮料 | 家庭清洁 | 便民服务"));
		// The three shops must come in this order, with distances in the 200s, 400s and 700s of
		// metres respectively.
		assertTrue(text, text.matches(".*鲜果园水果店 .*2\\d\\dm .*好邻居便利店 .*4\\d\\dm .*清风日用品店 .*7\\d\\dm.*"));

		ViewPager banners = (ViewPager) page.findViewById(R.id.adv_pager);
		assertEquals(2, banners.getAdapter().getCount());
		AppDriver.tap(banners.getChildAt(0));
		// Either A00n activity page is accepted, as long as its key appears both in the page URL
		// and as activitykey.
		assertOpened(page, "JumpToGoodsShopWebView .*activity_a00\\d.html&infoType=6.*activitykey=A00\\d.*");
		AppDriver.tap(page, R.id.ad_img);
		// The top ad may lead to any of G001, G003 or G005.
		assertOpened(page, "GoodsItemDetail .*goodsKey=G00[135].*");

		GridView grid = (GridView) page.findViewById(R.id.goods_type_grid);
		// The first category cell opens the shop list for key t0101; the fifth (index 4) opens the
		// service web page.
		AppDriver.tap(grid.getChildAt(0));
		assertOpened(page, "ShopItemList .*key=t0101.*");
		AppDriver.tap(grid.getChildAt(4));
		assertOpened(page, "JumpToGoodsShopWebView .*service.html.*");

		AppDriver.tap(page, R.id.ad0);
		assertOpened(page, "JumpToGoodsShopWebView .*special.html.*");
		AppDriver.tap(page, R.id.ad1);
		assertOpened(page, "GoodsItemDetail .*goodsKey=G001.*");
		AppDriver.tap(page, R.id.ad2);
		assertOpened(page, "ShopDetailNew2 .*shopKey=S001.*");

		AppDriver.tap(page, R.id.mainpage_centenr_ad_img);
		assertOpened(page, "GroupPurchaseListActivity .*");
		AppDriver.tap(page, R.id.mainpage_advert_ad_img);
		assertOpened(page, "JumpToGoodsShopWebView .*notice.html.*");

		toShops(page);
		AppDriver.tap(page, R.id.shop_name);
		assertOpened(page, "ShopDetailNew2 .*shopKey=S001.*");
		AppDriver.tap(page, R.id.address_txt);
		assertOpened(page, "ShopAddressMap .*name=鲜果园水果店.*");

		AppDriver.tap(page, R.id.search_input_edit);
		assertOpened(page, "SearchActivity .*type=.*");
		AppDriver.tap(page, R.id.search_title_news);
		assertOpened(page, "ChooseLoginRegistPage .*");
	}

	@Test
	public void moduleSwitchesHideTheOperatingImages() {
		// With isshow set to "1" on these two modules, both operating images must be hidden while
		// the advert image stays visible.
		StubServer.store().find("modules", "modulekey", "home_middle_groupbuy").put("isshow", "1");
		StubServer.store().find("modules", "modulekey", "home_top_ad").put("isshow", "1");
		Activity page = home();
		assertEquals(View.GONE, page.findViewById(R.id.mainpage_centenr_ad_img).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.mainpage_activity_img).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mainpage_advert_ad_img).getVisibility());
	}

	@Test
	public void nearbyShopsFollowTheLocationAndPageWhileTheServerHasMore() {
		// Copies S002 into 52 farther shops, SF1 at DEFAULT_LAT + 0.021 through SF52 at
		// DEFAULT_LAT + 0.072, so a higher index sorts later by distance.
		for (int i = 1; i <= 52; i++) {
			JSONObject far = (JSONObject) StubServer.store().find("shops", "shopkey", "S002").clone();
			far.put("shopkey", "SF" + i);
			far.put("shopname", "远郊小店" + i);
			far.put("latitude", XFJYUtils.DEFAULT_LAT + 0.02 + i * 0.001);
			StubServer.store().insert("shops", far);
		}
		// the user stands by the third shop
		BDLocation before = CommonApplication.baseLocation;
		// This offset puts the user on the third shop, so it must be listed first at 0m, ahead of
		// the other seeded shops and the copies.
		System.setProperty("sz.lat", String.valueOf(XFJYUtils.DEFAULT_LAT + 0.0061));
		System.setProperty("sz.lng", String.valueOf(XFJYUtils.DEFAULT_LNG - 0.0043));
		try {
			Activity page = home();
			String text = AppDriver.scrolledText(page, ((PullToRefreshListView) page.findViewById(R.id.main_page_goods_gird)).getRefreshableView());
			assertTrue(text, text.matches(".*清风日用品店 .* 0m .*鲜果园水果店 .*好邻居便利店 .*远郊小店1 .*"));
			PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.main_page_goods_gird);
			ListView list = pull.getRefreshableView();
			ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// The first page holds 50 shops.
			assertEquals(50, shops.getCount());

			list.setSelection(list.getAdapter().getCount() - 1);
			AppDriver.settle(300);
			AppDriver.drag(pull, -1500);
			AppDriver.settle(2000);
			// 55 is the 52 copies plus three seeded shops; a pull-up at the list's end brings the
			// last five and the footer says there is no more.
			assertEquals(55, shops.getCount());
			list.setSelection(list.getAdapter().getCount() - 1);
			AppDriver.settle(300);
			text = AppDriver.screenText(page);
			assertTrue(text, text.contains("远郊小店52") && text.contains("没有更多数据了"));

			list.setSelection(0);
			AppDriver.settle(300);
			// A pull-down at the top reloads from the first page, so the list drops back to 50.
			AppDriver.drag(pull, 1500);
			AppDriver.settle(2000);
			assertEquals(50, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		} finally {
			System.clearProperty("sz.lat");
			System.clearProperty("sz.lng");
			// Restores the location fields even when an assertion fails, so later tests don't
			// start near the third shop.
			CommonApplication.baseLocation = before;
		}
	}

	@Test
	public void bellAsksForLoginThenShowsTheUnreadDotUntilAllIsRead() {
		Activity page = home();
		assertEquals(View.GONE, page.findViewById(R.id.news_number).getVisibility());
		AppDriver.tap(page, R.id.search_title_news);
		Activity login = AppDriver.follow(page);
		assertEquals("ChooseLoginRegistPage", login.getClass().getSimpleName());
		AppDriver.type(login, R.id.account_name_txt, "13800000001");
		AppDriver.type(login, R.id.password_edit_txt, "123456");
		AppDriver.tap(login, R.id.login_btn);
		AppDriver.settle(1500);
		// Once logged in and back on the page, the unread dot must be visible.
		AppDriver.backTo(page, login);
		AppDriver.settle(1000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.news_number).getVisibility());
		AppDriver.tap(page, R.id.search_title_news);
		Activity messages = AppDriver.follow(page);
		assertEquals("MessageTypeActivity", messages.getClass().getSimpleName());

		// read elsewhere meanwhile
		for (JSONObject m : StubServer.store().table("messages")) {
			// Marks every message as read by U001 directly in the store. Returning to the page
			// must fetch the count again and hide the dot.
			m.getJSONArray("readby").add("U001");
		}
		AppDriver.backTo(page, messages);
		AppDriver.settle(1000);
		assertEquals(View.GONE, page.findViewById(R.id.news_number).getVisibility());
	}
}
