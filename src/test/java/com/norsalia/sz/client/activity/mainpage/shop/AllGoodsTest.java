/*
 * Drives shop S002's all-goods screen through its default order, price sort, price filter, in-shop
 * search and category tree. Each step reads the grid back through names. A goods type is first
 * picked in a category list's filter, so the later checks also show that this choice leaves the
 * shop's lists unfiltered. AppDriver.follow takes each screen opened from the one before, and the
 * settle calls wait for each server load.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All goods of a shop (AllGoodsActivity_New): sort, filter, search in the shop (ShopSearchActivity), the category tree (AllClassifyActivity). */
@RunWith(RobolectricTestRunner.class)
public class AllGoodsTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** The goods names in the order the grid shows them. */
	private static String names(Activity page) {
		// Screen text joins visible texts with " | ". Splitting on it and keeping only the four
		// known goods names gives their shown order. For example, "x | 苏打饼干 | 12 | 冰乌龙茶" gives
		// "苏打饼干,冰乌龙茶," with a trailing comma.
		String screen = AppDriver.screenText(page);
		StringBuilder sb = new StringBuilder();
		for (String name : screen.split(" \\| ")) {
			if (name.matches("苏打饼干|每日混合坚果|鲜榨橙汁|冰乌龙茶")) {
				sb.append(name).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void theShopsGoodsSortFilterSearchAndFollowTheCategoryTree() {
		// a type chosen earlier in a category list's filter does not narrow the shop's filter
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		Activity home = AppDriver.openTab(tabs, StartApp.TABS[0]);
		AppDriver.settle(2500);
		GridView homeTypes = (GridView) home.findViewById(R.id.goods_type_grid);
		// The first type on the home page opens a category list whose filter is then set to 苹果.
		AppDriver.tap(homeTypes.getChildAt(0));
		Activity category = AppDriver.follow(home);
		AppDriver.settle(2000);
		AppDriver.tap(category, R.id.radio_goods);
		AppDriver.settle(1500);
		AppDriver.tap(category, R.id.select_filter_layout);
		AppDriver.settle(1500);
		AppDriver.tapPopupText("苹果");
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(1500);

		ShopDetailNew2 shop = ShopDetailTest.shop("S002");
		AppDriver.tap(shop, R.id.all_goods_txt);
		Activity all = AppDriver.follow(shop);
		AppDriver.settle(2000);
		// With no sort chosen, the shop lists its goods newest first.
		assertEquals("newest first", "每日混合坚果,冰乌龙茶,鲜榨橙汁,苏打饼干,", names(all));

		AppDriver.tap(all, R.id.sale_layout);
		// The sort popup opens from sale_layout, and price_aes sorts by rising price.
		AppDriver.tapPopup(R.id.price_aes);
		AppDriver.settle(2000);
		assertEquals("cheapest first", "冰乌龙茶,苏打饼干,鲜榨橙汁,每日混合坚果,", names(all));

		// A price range of 5 to 10 leaves only two of the four goods.
		AppDriver.tap(all, R.id.price_layout);
		((EditText) AppDriver.popupView().findViewById(R.id.start_edit)).setText("5");
		((EditText) AppDriver.popupView().findViewById(R.id.end_edit)).setText("10");
		AppDriver.tapPopup(R.id.sure_button);
		AppDriver.settle(2000);
		assertEquals("苏打饼干,鲜榨橙汁,", names(all));

		// Tapping the search box opens the in-shop search screen, and its results open as a
		// further screen.
		AppDriver.tap(all, R.id.search_input_edit);
		Activity search = AppDriver.follow(all);
		assertEquals(ShopSearchActivity.class, search.getClass());
		AppDriver.type(search, R.id.search_input_edit, "橙汁");
		AppDriver.tap(search, R.id.search_btn);
		Activity found = AppDriver.follow(search);
		AppDriver.settle(2000);
		assertEquals("鲜榨橙汁,", names(found));

		// The category tree opens from the all-goods screen, not from the search screens started
		// after it.
		AppDriver.tap(all, R.id.classify_btn);
		Activity tree = AppDriver.follow(all);
		assertEquals(AllClassifyActivity.class, tree.getClass());
		AppDriver.settle(2000);
		String screen = AppDriver.screenText(tree);
		assertTrue(screen, screen.contains("食品生鲜 | 休闲零食") && screen.contains("饮料酒水 | 饮料"));
		android.widget.ListView types = (android.widget.ListView) tree.findViewById(R.id.all_classify_list);
		// The second row of the tree is 饮料酒水; tapping its first sub-type, 饮料, lists only the two
		// drinks.
		android.widget.GridView drinkTypes = (android.widget.GridView) types.getChildAt(1).findViewById(R.id.two_type_grid);
		AppDriver.tap(drinkTypes.getChildAt(0));
		Activity drinks = AppDriver.follow(tree);
		AppDriver.settle(2000);
		assertEquals("冰乌龙茶,鲜榨橙汁,", names(drinks));
	}
}
