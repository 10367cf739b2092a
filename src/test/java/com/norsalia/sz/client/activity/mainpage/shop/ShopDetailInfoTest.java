/*
 * Robolectric tests for the shop screens reached from a web link or the home page, run against the
 * StubServer store. tapLink opens JumpToGoodsShopWebView and hands a link straight to its
 * WebViewClient, as a tap on the page would; the test then follows the activity the link started.
 * The other tests launch ShopDetailInfo_New or GoodsListByShop directly with the extras those
 * screens receive. Store edits are made before launch, and the checks cover screen text, toasts,
 * started intents, finishing and list paging.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;

import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The other shop screens: ShopDetailInfo (from "showShopDetail" links) and ShopDetailInfo_New (from "queryShopInfo" links on the home page), GoodsListByShop. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailInfoTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** A web page as the app opens it, with a link the user then taps. */
	static Activity tapLink(String link) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpToGoodsShopWebView.class);
		// The page's own URL and title only open the web screen; the link under test is never
		// loaded, only passed to the client.
		intent.putExtra("url", XFJYUtils.SERVER_URL + "web/activity.html?id=1");
		intent.putExtra("title", "活动");
		JumpToGoodsShopWebView page = AppDriver.launch(JumpToGoodsShopWebView.class, intent);
		WebView web = (WebView) page.findViewById(R.id.web_view);
		// Calling the client the activity set on its WebView lets the screen's own link handling
		// decide which activity to start.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		return page;
	}

	@Test
	public void aShowShopDetailLinkOpensTheShopsDetailsAndItsCommentsTakeANewOne() {
		// The link carries jumptype=2 and shopkey=S001, and is expected to open ShopDetailInfo for
		// that shop.
		Activity page = tapLink(XFJYUtils.SERVER_URL + "shopInfo/showShopDetail.do?jumptype=2&shopkey=S001");
		Activity detail = AppDriver.follow(page);
		assertEquals(ShopDetailInfo.class, detail.getClass());
		AppDriver.settle(2500);
		// Text is read through the pull-to-refresh list's inner view, which holds the comment rows
		// checked alongside the shop details.
		String screen = AppDriver.scrolledText(detail, ((PullToRefreshListView) detail.findViewById(R.id.appraise_refresh_list)).getRefreshableView());
		for (String shown : new String[] { "鲜果园水果店", "营业中", "公告：满 30 减 5，新用户立减 3 元", "010-65000001", "营业时间：00:00-23:59",
				"店铺推荐 | 红富士苹果", "智利车厘子", "小红", "下次还买" }) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}

		// logged out: log in first, then the comment page opens
		AppDriver.tap(detail, R.id.write_comment_btn);
		Activity login = AppDriver.follow(detail);
		assertEquals(ChooseLoginRegistPage.class, login.getClass());
		AppDriver.type(login, R.id.account_name_txt, "13800000003");
		AppDriver.type(login, R.id.password_edit_txt, "123456");
		AppDriver.tap(login, R.id.login_btn);
		AppDriver.settle(1500);
		// After logging in and going back, the detail screen goes on to start the comment page,
		// which follow picks up.
		AppDriver.backTo(detail, login);
		Activity write = AppDriver.follow(detail);
		assertEquals(ShopWriteComment.class, write.getClass());
		assertTrue(AppDriver.screenText(write).contains("鲜果园水果店"));
		AppDriver.tap(write, R.id.send_btn);
		// Sending with no content is refused with a toast before any request.
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		AppDriver.rate((RatingBar) write.findViewById(R.id.ratingBar), 4);
		AppDriver.type(write, R.id.contentText, "送货很快，车厘子很新鲜");
		AppDriver.tap(write, R.id.send_btn);
		AppDriver.settle(1500);
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
		// The 4-star rating is stored as gradenum 4.0, compared within 0.01.
		assertEquals(4.0, StubServer.store().find("comments", "appraisecontext", "送货很快，车厘子很新鲜").getDoubleValue("gradenum"), 0.01);
		AppDriver.backTo(detail, write);
		AppDriver.settle(1500);
		// Back on the detail, the comment list reloads and shows the new comment.
		assertTrue(AppDriver.scrolledText(detail, ((PullToRefreshListView) detail.findViewById(R.id.appraise_refresh_list)).getRefreshableView()).contains("车厘子很新鲜"));
	}

	@Test
	public void aQueryShopInfoLinkShowsRecommendedAndPagedGoodsAndACategorysGoods() {
		// as the home page opens it for a "/shopInfo/queryShopInfo.do" link
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailInfo_New.class);
		intent.putExtra("shopKey", "S002");
		Activity shop = AppDriver.launch(ShopDetailInfo_New.class, intent);
		AppDriver.settle(2500);
		String screen = AppDriver.scrolledText(shop, ((PullToRefreshListView) shop.findViewById(R.id.main_page_goods_gird)).getRefreshableView());
		assertTrue(screen, screen.contains("好邻居便利店"));
		// The three recommended goods appear in order of sales, joined by " | ".
		assertTrue("three recommended, by sales: " + screen, screen.contains("冰乌龙茶 | 鲜榨橙汁 | 苏打饼干"));
		assertTrue("the paged list: " + screen, screen.contains("每日混合坚果"));
		// The first recommended slot opens the detail for G007, passed in the "goodsKey" extra.
		AppDriver.tap(shop, R.id.recomment_layout1);
		Intent goods = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsItemDetail.class.getName(), goods.getComponent().getClassName());
		assertEquals("G007", goods.getStringExtra("goodsKey"));

		// a shop category, with the extras ShopDetailInfo_New passes
		Intent category = new Intent(RuntimeEnvironment.getApplication(), GoodsListByShop.class);
		category.putExtra("typeKey", "st22");
		category.putExtra("typeName", "饮品");
		category.putExtra("shopKey", "S002");
		Activity list = AppDriver.launch(GoodsListByShop.class, category);
		AppDriver.settle(2000);
		screen = AppDriver.screenText(list);
		// Only goods of category st22 are listed: the two drinks, not the biscuits from the same
		// shop.
		assertTrue(screen, screen.contains("饮品") && screen.contains("鲜榨橙汁") && screen.contains("冰乌龙茶") && !screen.contains("苏打饼干"));
	}

	@Test
	public void aShopNoLongerValidSaysSoAndItsNoticeClosesTheScreen() {
		// An auditstatus of "3" makes the shop screen show the no-longer-valid notice, and OK
		// finishes the screen.
		StubServer.store().find("shops", "shopkey", "S003").put("auditstatus", "3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailInfo_New.class);
		intent.putExtra("shopKey", "S003");
		Activity shop = AppDriver.launch(ShopDetailInfo_New.class, intent);
		AppDriver.settle(2500);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("该商家已失效"));
		AppDriver.tapDialog(R.id.ok_btn);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void theQueryShopInfoListComesTwentyGoodsAPage() {
		for (int i = 1; i <= 20; i++) {
			// Twenty clones of G009 with keys G91 to G920 give shop S003 22 goods in all, as the
			// message below states.
			com.alibaba.fastjson.JSONObject tissue = (com.alibaba.fastjson.JSONObject) StubServer.store().find("goods", "goodskey", "G009").clone();
			tissue.put("goodskey", "G9" + i);
			tissue.put("goodsname", "抽纸" + i + "号");
			StubServer.store().insert("goods", tissue);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailInfo_New.class);
		intent.putExtra("shopKey", "S003");
		ShopDetailInfo_New shop = AppDriver.launch(ShopDetailInfo_New.class, intent);
		AppDriver.settle(2500);
		PullToRefreshListView list = (PullToRefreshListView) shop.findViewById(R.id.main_page_goods_gird);
		// The first page holds 20 goods laid two to a row, so the wrapped adapter has 10 rows; 22
		// > 20 leaves more to load.
		assertEquals("20 goods, two a row", 10, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
		assertTrue("22 goods: more to come", list.hasMoreData());
		// Calls the pull-up handler directly; the remaining 2 goods make one more row, 11 in all,
		// and nothing is left to load.
		shop.onPullUpToRefresh(list);
		AppDriver.settle(2000);
		assertEquals(11, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
		assertFalse(list.hasMoreData());
	}
}
