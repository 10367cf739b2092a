/*
 * Takes shop S001's storefront into its promotions screen and its info screen, then checks what
 * the info screen shows and which screen each of its taps starts. The first case ends with the
 * uncollect flow, checked against the stub server's store as well as the toast. The second case
 * opens S003's info screen and checks only its three scores. Each case builds on the seed data,
 * such as U001's collect of S001.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The shop info page (ShoppingDetailInfo) and the shop's promotions (ShopActivityDetail), from the storefront. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void theInfoPageShowsTheShopAndOpensPhotosMapLicenceShareAndUncollects() {
		// The login matters at the end of this case, where the collect heart acts for this user's
		// seeded collect of S001.
		ShopDetailTest.logIn("13800000001");
		ShopDetailNew2 shop = ShopDetailTest.shop("S001");
		AppDriver.tap(shop, R.id.shop_activity_layout);
		Activity promotions = AppDriver.follow(shop);
		assertEquals(ShopActivityDetail.class, promotions.getClass());
		String screen = AppDriver.screenText(promotions);
		assertTrue(screen, screen.contains("满30减5") && screen.contains("新用户立减3元"));

		AppDriver.tap(shop, R.id.shopping_detail);
		Activity info = AppDriver.follow(shop);
		assertEquals(ShoppingDetailInfo.class, info.getClass());
		// The info screen's text is read only after this settle, and the scores, address, phone
		// and hours below are matched against it.
		AppDriver.settle(2500);
		screen = AppDriver.screenText(info);
		for (String shown : new String[] { "鲜果园水果店", "收藏 | 1", "描述相符 | 5.0", "服务态度 | 5.0", "配送速度 | 5.0",
				"朝阳区东三环中路 1 号(离你0.26Km)", "010-65000001", "营业时间：00:00-23:59" }) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}

		AppDriver.tap(info, R.id.shop_img);
		// Robolectric's getNextStartedActivity takes the intent off the queue, so each later check
		// sees only the screen its own tap started.
		Intent photos = shadowOf(info).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(2, photos.getStringArrayExtra("image_urls").length);

		AppDriver.tap(info, R.id.address_layout);
		Activity map = AppDriver.follow(info);
		assertEquals(ShopAddressMap.class, map.getClass());
		assertTrue(AppDriver.screenText(map).contains("朝阳区东三环中路 1 号"));

		AppDriver.tap(info, R.id.zz_layout);
		Intent licence = shadowOf(info).getNextStartedActivity();
		assertEquals(JumpToGoodsShopWebView.class.getName(), licence.getComponent().getClassName());
		assertEquals("营业执照", licence.getStringExtra("title"));

		AppDriver.tap(info, R.id.title_right_img);
		AppDriver.tapPopup(R.id.share_text);
		AppDriver.tapDialog(R.id.share_to_friend);
		AppDriver.settle(500);
		// The test device has no WeChat installed, so sharing ends in this toast and starts no
		// share screen.
		assertEquals("分享失败：没有安装微信，未分享", ShadowToast.getTextOfLatestToast());

		// U001 collected S001 in the seed: the heart asks, then uncollects
		AppDriver.tap(info, R.id.collect_text);
		assertTrue(AppDriver.dialogText().contains("是否取消收藏？"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// An empty lookup in the store shows the uncollect reached the server, not just the
		// screen.
		assertNull(StubServer.store().find("collects", "objkey", "S001"));
	}

	@Test
	public void withoutCommentsEachScoreIsTheShopsOwn() {
		// Nobody logs in here, and S003 is opened straight from its storefront.
		ShopDetailNew2 shop = ShopDetailTest.shop("S003");
		AppDriver.tap(shop, R.id.shopping_detail);
		Activity info = AppDriver.follow(shop);
		AppDriver.settle(2500);
		String screen = AppDriver.screenText(info);
		assertTrue(screen, screen.contains("描述相符 | 4.3") && screen.contains("服务态度 | 4.4") && screen.contains("配送速度 | 4.2"));
	}
}
