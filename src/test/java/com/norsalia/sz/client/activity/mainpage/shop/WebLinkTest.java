/*
 * Checks how links tapped in the web screen are routed. Links with a jumptype start the matching
 * native screen and pass the link's key as an extra. Other server links load in the WebView, and a
 * login link goes through the login screen and then reloads the page for the user. Every link is
 * built on XFJYUtils.SERVER_URL and tapped through ShopDetailInfoTest.tapLink, which returns the
 * web screen.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSHotDetailInfo;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSLocalDiscountActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingPaymentType;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links in a web page (JumpToGoodsShopWebView) open the app's own screens; other links load in the view. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private static Intent opened(String link) {
		// Reads and removes the next intent that the web screen started.
		return shadowOf(ShopDetailInfoTest.tapLink(XFJYUtils.SERVER_URL + link)).getNextStartedActivity();
	}

	@Test
	public void pageLinksOpenTheirScreensAndOtherLinksLoadInTheView() {
		// The link's goodkey parameter arrives as the extra goodsKey.
		Intent next = opened("cate/food.do?jumptype=1&goodkey=G003");
		assertEquals(GoodsItemDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("G003", next.getStringExtra("goodsKey"));
		// Launching the same intent shows that the passed key loads real goods.
		Activity goods = AppDriver.launch(GoodsItemDetail.class, next);
		AppDriver.settle(2500);
		assertTrue(AppDriver.screenText(goods).contains("智利车厘子"));

		next = opened("shopInfo/queryShopInfo.do?jumptype=2&shopkey=S003");
		assertEquals(ShopDetailNew2.class.getName(), next.getComponent().getClassName());
		assertEquals("S003", next.getStringExtra("shopKey"));
		// The link's codeValue arrives as the extra orderValue.
		next = opened("payment/showPayPage.do?jumptype=3&codeValue=OD1001");
		assertEquals(ShoppingPaymentType.class.getName(), next.getComponent().getClassName());
		assertEquals("OD1001", next.getStringExtra("orderValue"));
		// jumptype 6 serves both links. They differ in path and key parameter, and they open
		// different screens.
		next = opened("bbs/plate.do?jumptype=6&plateKey=P002");
		assertEquals(BBSLocalDiscountActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P002", next.getStringExtra("plateKey"));
		next = opened("bbs/topic.do?jumptype=6&topicKey=T002");
		assertEquals(BBSHotDetailInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("T002", next.getStringExtra("topic_key"));

		Activity page = ShopDetailInfoTest.tapLink(XFJYUtils.SERVER_URL + "web/rules.html?id=2");
		// A link without jumptype starts no screen.
		assertNull(shadowOf(page).getNextStartedActivity());
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The view loads the link with &infoType=6 added after its query. startsWith allows
		// anything after that.
		assertTrue(loaded, loaded.startsWith(XFJYUtils.SERVER_URL + "web/rules.html?id=2&infoType=6"));
	}

	@Test
	public void aLoginLinkAsksToLogInAndThenReloadsThePageAsTheUser() {
		Activity page = ShopDetailInfoTest.tapLink(XFJYUtils.SERVER_URL + "user/login.do?from=activity");
		Activity login = AppDriver.follow(page);
		assertEquals(ChooseLoginRegistPage.class, login.getClass());
		AppDriver.type(login, R.id.account_name_txt, "13800000002");
		AppDriver.type(login, R.id.password_edit_txt, "123456");
		AppDriver.tap(login, R.id.login_btn);
		AppDriver.settle(1500);
		AppDriver.backTo(page, login);
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		// userkey=U002 belongs to the account 13800000002 that just logged in.
		assertTrue(loaded, loaded.startsWith(XFJYUtils.SERVER_URL + "web/activity.html?id=1") && loaded.contains("userkey=U002"));
	}
}
