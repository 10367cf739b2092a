/*
 * Exercises the category list that opens from the home tab's category grid: the first category's
 * shops and goods, the sort and filter popups, the goods grid's paging and the sale-property
 * picker. Some tests insert rows into the stub server's store first, so they must do this before
 * category() builds the list from that data. Checks either match the screen text against regular
 * expressions or read the class and extras of the next started screen, as text, from
 * AppDriver.started.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.view.PullToRefreshGridView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Browsing a category (ShopItemList): its shops and goods, sorting, filtering, grid and list. */
@RunWith(RobolectricTestRunner.class)
public class ShopItemListTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** ShopItemList as a tap on the home page's category grid opens it. */
	private Activity category(int pos) {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity home = AppDriver.openTab(tabs, StartApp.TABS[0]);
		AppDriver.settle(2500);
		GridView grid = (GridView) home.findViewById(R.id.goods_type_grid);
		// pos indexes the grid's child views, so 0 opens the first category cell.
		AppDriver.tap(grid.getChildAt(pos));
		Activity list = AppDriver.follow(home);
		AppDriver.settle(2000);
		// AppDriver.started yields a description of each started screen and then "nothing".
		// Draining it here means later started() checks see only the screens that the test's own
		// taps open.
		while (!AppDriver.started(list).equals("nothing")) {
			// screens started on the way here
		}
		return list;
	}

	private static void assertShows(Activity screen, String pattern) {
		String text = AppDriver.screenText(screen);
		// String.matches must cover the whole text, so every pattern begins and ends with .* and
		// fixes only the order of the parts between.
		assertTrue(text, text.matches(pattern));
	}

	@Test
	public void aCategoryListsItsShopsAndGoodsInGridAndListAndOpensThem() {
		Activity list = category(0); // 新鲜水果
		// 2\d\dm asks for a distance from 200 to 299 metres after the shop's name.
		assertShows(list, ".*鲜果园水果店 .*2\\d\\dm .*");
		assertFalse(AppDriver.screenText(list).contains("好邻居便利店"));
		AppDriver.tap(list, R.id.click_layout);
		// The started screen's description must name ShopDetailNew2 and carry shopKey=S001.
		assertTrue(AppDriver.started(list).matches("ShopDetailNew2 .*shopKey=S001.*"));
		AppDriver.tap(list, R.id.title_right_img);
		assertTrue(AppDriver.started(list).matches("SearchActivity .*type=t0101.*"));

		AppDriver.tap(list, R.id.radio_goods);
		AppDriver.settle(2000);
		assertShows(list, ".*智利车厘子 .*红富士苹果 .*海南香蕉 .*");
		assertFalse(AppDriver.screenText(list).contains("苏打饼干"));
		AppDriver.tapItem(list, "海南香蕉", false);
		assertTrue(AppDriver.started(list).matches("GoodsItemDetail .*goodsKey=G002.*"));

		// After the show-type switch, each row carries a subtitle after " | ", as the next pattern
		// expects.
		AppDriver.tap(list, R.id.show_type_layout);
		AppDriver.settle(2000);
		assertShows(list, ".*智利车厘子 \\| 进口空运 .*红富士苹果 \\| 脆甜多汁 .*海南香蕉 \\| 香甜软糯 .*");
		AppDriver.tapItem(list, "红富士苹果", false);
		assertTrue(AppDriver.started(list).matches("GoodsItemDetail .*goodsKey=G001.*"));
	}

	@Test
	public void sortAndFilterPopupsReorderAndNarrowTheGoods() {
		// a shop 5 km away, with fewer sales and no activities, sells apples too
		JSONObject farShop = (JSONObject) StubServer.store().find("shops", "shopkey", "S003").clone();
		farShop.put("shopkey", "SF1");
		farShop.put("shopname", "远郊果园");
		farShop.put("latitude", farShop.getDoubleValue("latitude") + 0.045);
		StubServer.store().insert("shops", farShop);
		JSONObject apple = (JSONObject) StubServer.store().find("goods", "goodskey", "G001").clone();
		apple.put("goodskey", "GX1");
		apple.put("shopkey", "SF1");
		apple.put("goodsname", "烟台苹果");
		apple.put("price", 9.9);
		apple.put("salenum", 500);
		apple.put("skus", null);
		StubServer.store().insert("goods", apple);
		Activity list = category(0);
		assertShows(list, ".*鲜果园水果店 .*远郊果园 .*");
		AppDriver.tap(list, R.id.price_layout);
		AppDriver.tapPopup(R.id.shop_sale_new);
		AppDriver.settle(1500);
		// The shop_sale_new sort puts the far shop SF1 ahead of S001.
		assertShows(list, ".*远郊果园 .*鲜果园水果店 .*");
		AppDriver.tap(list, R.id.select_filter_layout);
		// radio_3 is a distance choice that leaves out the shop placed 5 km away.
		AppDriver.tapPopup(R.id.radio_3);
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(list).contains("远郊果园"));
		// after a reset the same distance can be chosen again
		AppDriver.tap(list, R.id.select_filter_layout);
		AppDriver.tapPopup(R.id.reset_button);
		AppDriver.tapPopup(R.id.radio_3);
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(list).contains("远郊果园"));

		AppDriver.tap(list, R.id.radio_goods);
		AppDriver.settle(2000);
		AppDriver.tap(list, R.id.price_layout);
		// In ascending price order, 烟台苹果 at 9.9 falls between 海南香蕉 and 红富士苹果 at 12.80.
		AppDriver.tapPopup(R.id.price_aes);
		AppDriver.settle(1500);
		assertShows(list, ".*海南香蕉 .*烟台苹果 .*红富士苹果 .*智利车厘子 .*");
		AppDriver.tap(list, R.id.price_layout);
		// In descending sales order, 烟台苹果 with salenum 500 comes first.
		AppDriver.tapPopup(R.id.sale_des);
		AppDriver.settle(1500);
		assertShows(list, ".*烟台苹果 .*红富士苹果 .*海南香蕉 .*智利车厘子 .*");

		AppDriver.tap(list, R.id.select_filter_layout);
		AppDriver.settle(1500);
		((EditText) AppDriver.popupView().findViewById(R.id.start_edit)).setText("9");
		((EditText) AppDriver.popupView().findViewById(R.id.end_edit)).setText("13");
		// A range of 9 to 13 keeps 9.9 and 12.80 and drops 海南香蕉.
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertShows(list, ".*商品 .*烟台苹果 .*红富士苹果 \\| ¥12.80 .*");
		assertFalse(AppDriver.screenText(list).contains("海南香蕉"));

		AppDriver.tap(list, R.id.select_filter_layout);
		// radio_3 now also removes 烟台苹果, since it belongs to the far shop SF1.
		AppDriver.tapPopup(R.id.radio_3);
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertShows(list, ".*商品 .*红富士苹果 \\| ¥12.80 .*");
		assertFalse(AppDriver.screenText(list).contains("烟台苹果"));

		AppDriver.tap(list, R.id.select_filter_layout);
		AppDriver.tapPopup(R.id.reset_button);
		AppDriver.tapPopup(R.id.radio_3);
		// The reset clears the popup, and a second tap leaves radio_3 checked.
		assertTrue(((RadioButton) AppDriver.popupView().findViewById(R.id.radio_3)).isChecked());
		// These taps find the options by their label, so both labels must be in the popup.
		AppDriver.tapPopupText("苹果");
		AppDriver.tapPopupText("满减");
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertShows(list, ".*商品 .*红富士苹果 \\| ¥12.80 .*");
		// Distance, 苹果 and 满减 together leave only 红富士苹果.
		assertFalse(AppDriver.screenText(list).matches(".*(烟台苹果|海南香蕉|智利车厘子).*"));
	}

	/** The empty notice lies over the list: a user sees it and none of the given rows. */
	private static void assertOnlyTheEmptyNotice(Activity list, String rows) {
		String seen = AppDriver.seenText(list);
		assertTrue(seen, AppDriver.seen(AppDriver.shownView(list, R.id.no_layout)) && seen.contains("没有找到相关内容"));
		// rows is an alternation placed in one group. For example, "红富士苹果|海南香蕉" gives
		// .*(红富士苹果|海南香蕉).*, so the check fails if any one of the rows shows.
		assertFalse(seen, seen.matches(".*(" + rows + ").*"));
	}

	@Test
	public void aFilterThatMatchesNothingShowsOnlyTheEmptyNotice() {
		Activity list = category(0); // 新鲜水果: one shop, without free delivery
		assertTrue(AppDriver.seenText(list).contains("鲜果园水果店"));
		AppDriver.tap(list, R.id.select_filter_layout);
		AppDriver.settle(1500);
		// S001, the category's only shop, lacks free delivery, so this option leaves no shop.
		AppDriver.tapPopupText("免配送费");
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertOnlyTheEmptyNotice(list, "鲜果园水果店");

		AppDriver.tap(list, R.id.radio_goods);
		AppDriver.settle(2000);
		AppDriver.tap(list, R.id.show_type_layout);
		AppDriver.settle(2000);
		assertTrue(AppDriver.seenText(list), AppDriver.seenText(list).contains("红富士苹果"));
		AppDriver.tap(list, R.id.select_filter_layout);
		AppDriver.settle(1500);
		((EditText) AppDriver.popupView().findViewById(R.id.start_edit)).setText("1000");
		((EditText) AppDriver.popupView().findViewById(R.id.end_edit)).setText("2000");
		// None of the three goods costs between 1000 and 2000, so both views end up empty.
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);
		assertOnlyTheEmptyNotice(list, "红富士苹果|海南香蕉|智利车厘子");
		// back to the other view, which still holds its rows of before the filter
		AppDriver.tap(list, R.id.show_type_layout);
		AppDriver.settle(2000);
		assertOnlyTheEmptyNotice(list, "红富士苹果|海南香蕉|智利车厘子");
	}

	@Test
	public void goodsPageOnWhileTheServerHasMore() {
		// Twenty-five copies of G001 get popularity 99 down to 75. With the category's three
		// goods, that makes 28 in all.
		for (int i = 1; i <= 25; i++) {
			JSONObject apple = (JSONObject) StubServer.store().find("goods", "goodskey", "G001").clone();
			apple.put("goodskey", "GP" + i);
			apple.put("goodsname", "苹果礼盒" + i);
			apple.put("popularity", 100 - i);
			StubServer.store().insert("goods", apple);
		}
		Activity list = category(0);
		AppDriver.tap(list, R.id.radio_goods);
		AppDriver.settle(2000);
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.goods_grid_refresh_view);
		// The first page holds 20 goods.
		assertEquals(20, pull.getRefreshableView().getAdapter().getCount());
		// Selecting row 19, the first page's last row, puts the end of the grid in view before the
		// drag.
		pull.getRefreshableView().setSelection(19);
		AppDriver.settle(300);
		// A negative drag pulls up. The next page adds the remaining 8 goods, for 28.
		AppDriver.drag(pull, -1500);
		AppDriver.settle(2000);
		assertEquals(28, pull.getRefreshableView().getAdapter().getCount());
		pull.getRefreshableView().setSelection(27);
		AppDriver.settle(300);
		// Scrolled to row 27, the screen shows 苹果礼盒25 and then the no-more-data notice.
		assertShows(list, ".*苹果礼盒25 .*没有更多数据了.*");
	}

	@Test
	public void aSalePropertyIsPickedThroughItsOwnScreens() {
		ShopItemList list = (ShopItemList) category(0);
		// The select screen gets the list's own loaded scaleModels as an extra, so it shows this
		// category's properties.
		ArrayList<ScaleModel> scales = list.scaleModels;
		Activity select = AppDriver.launch(GoodsInfoSelectActivity.class, new Intent(list, GoodsInfoSelectActivity.class).putExtra("scaleModels", scales));
		assertShows(select, ".*规格 \\| 全部 .*");
		AppDriver.tap(select, R.id.scale_vname);
		Activity values = AppDriver.follow(select);
		assertShows(values, ".*500g .*1000g.*");
		AppDriver.tapItem(values, "1000g", false);
		AppDriver.backTo(select, values);
		assertShows(select, ".*规格 \\| 1000g .*");
		// pListMaps is static on ShopItemList. Picking 1000g records value V0112 under property
		// P011 there.
		assertEquals("V0112", ShopItemList.pListMaps.get("P011"));
		AppDriver.tap(select, R.id.confirm_btn);
		// The confirm button finishes with FILTER_FLAG as the result code.
		assertEquals(GoodsInfoSelectActivity.FILTER_FLAG, shadowOf(select).getResultCode());
	}
}
