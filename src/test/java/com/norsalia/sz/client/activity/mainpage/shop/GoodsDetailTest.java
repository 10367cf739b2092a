/*
 * Robolectric tests that drive the goods detail screen through AppDriver against the StubServer
 * store, checking screen text, toasts, started intents and the records the server keeps. Each test
 * starts from AppDriver.fresh() and often logs in through ShopDetailTest.logIn, then opens the
 * screen with goods(), which launches it and settles so the loaded data is shown. Store edits such
 * as soldOut or removing a field have to come before goods(), because the screen reads its data
 * while settling. The spec helpers search the view trees of shown dialogs for check boxes by their
 * text. favouritesShow opens a new favourites screen so collect state is read back from the server
 * rather than from the detail screen.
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
import android.widget.EditText;
import android.widget.ListView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.activity.mainpage.shopping.AreaList_New;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderSureActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.user.ConsultListActivity;
import com.norsalia.sz.client.activity.mainpage.user.UserFavActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The goods detail (GoodsItemDetail) with BuySelectionPopup, collect, consult, delivery support. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@Before
	public void setUp() {
		// Runs before each test, so the store edits and logins inside a test come after this
		// reset.
		AppDriver.fresh();
	}

	static Activity goods(String goodsKey) {
		// The key goes in the "goodsKey" extra, the same extra the shop screen's goods link is
		// checked for in ShopDetailInfoTest.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsItemDetail.class);
		intent.putExtra("goodsKey", goodsKey);
		Activity detail = AppDriver.launch(GoodsItemDetail.class, intent);
		// Settling with 2500 gives the detail request time to answer before the caller reads the
		// screen; every caller reads text or taps right after this.
		AppDriver.settle(2500);
		return detail;
	}

	/** The value of the spec sheet shown last (a check box) whose text is the given one. */
	static android.widget.CompoundButton specValue(String name) {
		// Walks the shown dialogs from newest to oldest, so the sheet opened last wins if an older
		// dialog holds a box with the same text; dialogs that are no longer showing are skipped.
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.widget.CompoundButton found = shown.get(i).isShowing() ? specValue(shown.get(i).getWindow().getDecorView(), name) : null;
			if (found != null) {
				return found;
			}
		}
		// The failure message carries the dialog text, so a wrong or missing spec name shows which
		// values were offered.
		throw new AssertionError("no spec value " + name + " in " + AppDriver.dialogText());
	}

	/**
	 * Depth-first search: the view matches if it is a CompoundButton whose trimmed text equals
	 * name, otherwise each child of a ViewGroup is searched in order and the first hit is
	 * returned; null tells the caller to try the next dialog.
	 */
	private static android.widget.CompoundButton specValue(android.view.View view, String name) {
		if (view instanceof android.widget.CompoundButton && name.equals(((android.widget.CompoundButton) view).getText().toString().trim())) {
			return (android.widget.CompoundButton) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.widget.CompoundButton found = specValue(((android.view.ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks a spec value on the sheet as a user would: it must be one that can be chosen. */
	static void pickSpec(String name) {
		// Checks that the value is enabled before tapping it by text, so a value disabled for lack
		// of stock fails here instead of being tapped with no effect.
		assertTrue(name + " can be chosen", specValue(name).isEnabled());
		AppDriver.tapDialogText(name);
	}

	/** Sells out one SKU of a goods in the stand-in's store. */
	static void soldOut(String goodsKey, String skuKey) {
		// Sets stock 0 on every SKU of the goods whose "skukey" equals skuKey; the record is
		// changed in place in the store, so the next detail launch sees it.
		com.alibaba.fastjson.JSONArray skus = StubServer.store().find("goods", "goodskey", goodsKey).getJSONArray("skus");
		for (int i = 0; i < skus.size(); i++) {
			if (skus.getJSONObject(i).getString("skukey").equals(skuKey)) {
				skus.getJSONObject(i).put("stock", 0);
			}
		}
	}

	private static boolean favouritesShow(String name) {
		// A newly launched favourites screen, settled, reflects what the server holds after a
		// collect or uncollect.
		Activity fav = AppDriver.launch(UserFavActivity.class, null);
		AppDriver.settle(2000);
		return AppDriver.screenText(fav).contains(name);
	}

	@Test
	public void fromTheShopMenuTheGoodsShowsItsDetailsAndIsCollectedAskedAboutAndShared() {
		ShopDetailTest.logIn("13800000001");
		ShopDetailNew2 shop = ShopDetailTest.shop("S001");
		ListView menu = (ListView) shop.findViewById(R.id.right_list);
		// Taps the first row of the shop's right-hand menu; follow returns the activity that tap
		// started, expected to be the goods detail.
		AppDriver.tap(menu.getChildAt(0));
		Activity detail = AppDriver.follow(shop);
		assertEquals(GoodsItemDetail.class, detail.getClass());
		AppDriver.settle(2500);
		String screen = AppDriver.screenText(detail);
		// Screen text joins view texts with " | ", so pairs such as name and sale title, or price
		// and original price, are matched as they sit side by side.
		for (String shown : new String[] { "红富士苹果 | 脆甜多汁", "12.80 | ¥15.80", "已售126", "很甜，下次还买 | 小红", "1个评论",
				"店铺消费满20元起送 | 配送费:3元", "海南香蕉", "智利车厘子" }) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}

		android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) detail.findViewById(R.id.goods_img_viewpager);
		assertEquals(2, pictures.getAdapter().getCount());
		// Tapping a picture starts the image viewer with every picture URL, here both of the
		// pager's two.
		AppDriver.tap(pictures.getChildAt(0));
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.norsalia.sz.client.common.view.ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayExtra("image_urls").length);

		// Collecting toggles: the first tap collects with a toast, the second asks for
		// confirmation before removing; each state is checked on the favourites screen.
		AppDriver.tap(detail, R.id.collect_text);
		AppDriver.settle(1500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favouritesShow("红富士苹果"));
		AppDriver.tap(detail, R.id.collect_text);
		assertTrue(AppDriver.dialogText().contains("是否取消收藏？"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertFalse(favouritesShow("红富士苹果"));

		AppDriver.tap(detail, R.id.leave_message);
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.refuse_reason)).setText("苹果是今年的新果吗？");
		AppDriver.tapDialog(R.id.okBtn);
		AppDriver.settle(1500);
		assertEquals("发表咨询成功！", ShadowToast.getTextOfLatestToast());
		// The consult list must show the question just sent, so the consult was stored on the
		// server.
		AppDriver.tap(detail, R.id.leave_message_layout);
		Activity consults = AppDriver.follow(detail);
		assertEquals(ConsultListActivity.class, consults.getClass());
		AppDriver.settle(2000);
		assertTrue(AppDriver.screenText(consults).contains("苹果是今年的新果吗？"));

		// Both layouts open BiammingWebView and differ only by the "title" extra.
		AppDriver.tap(detail, R.id.imagetext_detail_layout);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(BiammingWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("图文详情", page.getStringExtra("title"));
		AppDriver.tap(detail, R.id.product_parameters_layout);
		assertEquals("产品参数", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));

		AppDriver.tap(detail, R.id.title_right_img);
		// Sharing goes title menu, popup, then share dialog; with WeChat not installed the failure
		// toast is expected.
		AppDriver.tapPopup(R.id.share_text);
		AppDriver.tapDialog(R.id.share_to_friend_zone);
		AppDriver.settle(500);
		assertEquals("分享失败：没有安装微信，未分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChosenSpecSetsPriceAndStockTheLimitCapsTheQuantityAndTheGoodsGoesToCartOrOrder() {
		ShopDetailTest.logIn("13800000001");
		// 250g of grade JJ is sold out
		soldOut("G003", "K0032");
		// Launched only after soldOut, so the sheet sees the zero stock.
		Activity detail = goods("G003");
		assertTrue(AppDriver.screenText(detail).contains("限购期间每个ID限购2份"));
		AppDriver.tap(detail, R.id.add_cart_btn);
		String popup = AppDriver.dialogText();
		// The sheet lists both weights and both grades before anything is picked.
		assertTrue(popup, popup.contains("重量: | 250g | 500g") && popup.contains("等级: | J | JJ"));
		// Raising the quantity before a weight is chosen is refused with a toast asking for the
		// weight.
		AppDriver.tapDialog(R.id.num_up_img);
		assertEquals("请选择重量", ShadowToast.getTextOfLatestToast());
		pickSpec("250g");
		AppDriver.settle(1500);
		// With 250g picked, the sold-out SKU K0032 disables JJ while J stays enabled.
		assertTrue("250g of J is in stock", specValue("J").isEnabled());
		assertFalse("250g of JJ is sold out", specValue("JJ").isEnabled());
		pickSpec("500g");
		AppDriver.settle(1500);
		pickSpec("JJ");
		AppDriver.settle(1500);
		popup = AppDriver.dialogText();
		// 500g with JJ selects the SKU that has 10 in stock at 129.00.
		assertTrue(popup, popup.contains("剩余库存:10") && popup.contains("¥129.00"));
		// The detail shows a limit of 2 per ID: the first tap raises the quantity from 1 to 2, the
		// second is refused with the cap toast, and the total is 2 × 129.00 = 258.00.
		AppDriver.tapDialog(R.id.num_up_img);
		AppDriver.tapDialog(R.id.num_up_img);
		assertEquals("抱歉,本商品每次最多购买2件", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.dialogText().contains("¥258.00"));
		AppDriver.tapDialog(R.id.goto_pay);
		AppDriver.settle(2000);
		// Adding to the cart stores the chosen SKU K0034 with the capped count 2.
		assertNotNull(StubServer.store().find("cart", "skukey", "K0034"));
		assertEquals(2, StubServer.store().find("cart", "skukey", "K0034").getIntValue("num"));

		Activity apple = goods("G001");
		// Buying now with 1000g leads to the order confirmation with one item and leaves no cart
		// record for G001.
		AppDriver.tap(apple, R.id.buy_button);
		pickSpec("1000g");
		AppDriver.settle(1500);
		AppDriver.tapDialog(R.id.goto_pay);
		AppDriver.settle(2500);
		Activity order = AppDriver.follow(apple);
		assertEquals(ShoppingOrderSureActivity_NEW.class, order.getClass());
		AppDriver.settle(2000);
		String screen = AppDriver.screenText(order);
		assertTrue(screen, screen.contains("红富士苹果 | 1000g") && screen.contains("x1"));
		assertNull("buying now leaves the cart alone", StubServer.store().find("cart", "goodskey", "G001"));

		Activity banana = goods("G002");
		AppDriver.tap(banana, R.id.add_cart_btn);
		// The banana has a single spec row; picking its one value shows that SKU's stock of 150.
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("规格: | 约 500g"));
		pickSpec("约 500g");
		AppDriver.settle(1500);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("剩余库存:150"));
	}

	@Test
	public void emptyFieldsShowNothingAndWithoutADispatchFeeTheMinimumOrderStillShows() {
		// Both edits come before the launch: an empty sale title and a shop without dispatchfee.
		StubServer.store().find("goods", "goodskey", "G001").put("saletitle", "");
		StubServer.store().find("shops", "shopkey", "S001").remove("dispatchfee");
		String screen = AppDriver.screenText(goods("G001"));
		assertTrue(screen, screen.contains("红富士苹果") && screen.contains("店铺消费满20元起送"));
		// Neither a literal "null" nor the fee label may appear, while the minimum-order text
		// still does.
		assertFalse(screen, screen.contains("null") || screen.contains("配送费"));
	}

	@Test
	public void theCommentCountIsReadAgainWhenTheGoodsComesBack() {
		Activity detail = goods("G001");
		assertTrue(AppDriver.screenText(detail).contains("1个评论"));
		// A second comment is a clone of AP001 under a new key, so the goods now has two comments.
		com.alibaba.fastjson.JSONObject comment = (com.alibaba.fastjson.JSONObject) StubServer.store().find("comments", "appraisekey", "AP001").clone();
		comment.put("appraisekey", "AP002");
		StubServer.store().insert("comments", comment);
		// Leaving for the image-text page and coming back must reload the count from 1 to 2; a
		// count read only at launch would still show 1.
		AppDriver.tap(detail, R.id.imagetext_detail_layout);
		AppDriver.backTo(detail, AppDriver.follow(detail));
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(detail), AppDriver.screenText(detail).contains("2个评论"));
	}

	@Test
	public void deliveryIsSupportedOnlyInTheShopsOwnTown() {
		ShopDetailTest.logIn("13800000001");
		Activity detail = goods("G001");
		// Visits a street outside the shop's area first, then one inside it, so the second pass
		// shows the buttons turn back on.
		for (String[] town : new String[][] { { "呼家楼街道", "金台里社区" }, { "建外街道", "光华路社区" } }) {
			AppDriver.tap(detail, R.id.dispatch_txt);
			Activity towns = AppDriver.follow(detail);
			assertEquals(AreaList_New.class, towns.getClass());
			AppDriver.settle(1500);
			// Each area is picked in the town list, then its street in the next list, and both
			// lists are backed out of to return to the detail.
			assertTrue(AppDriver.tapItem(towns, town[0], false));
			Activity streets = AppDriver.follow(towns);
			AppDriver.settle(500);
			assertTrue(AppDriver.screenText(streets), AppDriver.tapItem(streets, town[1], false));
			AppDriver.backTo(towns, streets);
			AppDriver.backTo(detail, towns);
			AppDriver.settle(1500);
			// Only 建外街道 is treated as the shop's own area; for the other, both buy buttons are
			// disabled and the no-delivery toast shows.
			boolean home = town[0].equals("建外街道");
			assertEquals(town[1], home, detail.findViewById(R.id.buy_button).isEnabled());
			assertEquals(home, detail.findViewById(R.id.add_cart_btn).isEnabled());
			if (!home) {
				assertEquals("抱歉,该地区不支持配送", ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
