/*
 * Exercises the account tab logged out and logged in, the rows it opens, the hotline call, and two
 * screens it leads to: favourites and joined activities. Set-up data is made through Users while
 * logged in. The user is then logged out so the tab starts logged out. After the log-in page the
 * tab opened, backTo returns to the tab so it reloads points, order counts and the unread dot.
 * Checks read both the screen text and the rows in the server's store.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingPaymentActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The account tab (UserCenter) and what it opens: favourites and joined activities. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private static int color(Activity a, int id) {
		// The colour of a row's text differs between the logged-out and logged-in states, so it is
		// compared against colour resources.
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void loggedOutTabLogsInAndReloadsWithPointsOrderCountsAndUnreadDot() {
		Users.logIn("13800000001", "123456");
		// Four orders give the counts checked later. The first two stay unpaid, the G004 one is
		// shipped and awaits receipt, and the last is paid and awaits shipping, hence 2, 1 and 1.
		Users.order("G001:K0011");
		Users.order("G002:K0021");
		Users.ship(Users.order("G004:K0041"));
		StubServer.store().markOrderPaid(Users.order("G001:K0011"));
		CommonApplication.logout();

		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(500);
		UserCenter tab = (UserCenter) AppDriver.openTab(tabs, "tab_account");
		AppDriver.settle(2000);
		String out = AppDriver.screenText(tab);
		// When logged out, the tab offers log-in and hides the order counts and points.
		assertTrue(out, out.contains("登录 / 注册") && !out.contains("待付款") && !out.contains("快乐积分"));
		assertEquals(ContextCompat.getColor(tab, R.color.middle_gray), color(tab, R.id.my_collect_text));
		assertEquals(View.GONE, tab.findViewById(R.id.news_number).getVisibility());

		Activity login = Users.open(tab, R.id.login_button);
		assertTrue(login instanceof ChooseLoginRegistPage);
		AppDriver.type(login, R.id.account_name_txt, "13800000001");
		AppDriver.type(login, R.id.password_edit_txt, "123456");
		AppDriver.tap(login, R.id.login_btn);
		AppDriver.settle(1500);
		// Returning to the tab from the log-in page lets it reload as the logged-in user.
		AppDriver.backTo(tab, login);
		AppDriver.settle(2500);
		String in = AppDriver.screenText(tab);
		assertTrue(in, in.contains("小明 | 快乐积分 | 120 | 购物积分 | 80 | 论坛积分 | 35"));
		// The review and refund entries carry no count here.
		assertTrue(in, in.contains("待付款 | 2 | 待发货 | 1 | 待收货 | 1 | 待评价 | 退换货"));
		assertFalse(in, in.contains("登录 / 注册"));
		assertEquals(ContextCompat.getColor(tab, R.color.drak_gray), color(tab, R.id.my_collect_text));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.news_number).getVisibility());

		Activity unpaid = Users.open(tab, R.id.waiting_payment);
		assertTrue(unpaid instanceof WaitingPaymentActivity);
		String list = AppDriver.screenText(unpaid);
		// The unpaid list must show each order's goods count and a pay button.
		assertTrue(list, list.contains("鲜果园水果店 | 共计1件商品") && list.contains("去付款"));
	}

	@Test
	public void rowsOpenTheirScreensAndTheHotlineIsCalledAfterConfirming() {
		UserCenter tab = Users.accountTab("13800000001");
		int[] rows = { R.id.user_order_layout, R.id.my_collect_layout, R.id.user_receice_address_layout, R.id.my_consult_text, R.id.my_join_activity_layout,
				R.id.already_comment_layout, R.id.user_fankui_layout, R.id.message_icon, R.id.setting_icon, R.id.user_head_icon, R.id.help_text,
				R.id.my_activity_layout, R.id.my_hz_layout };
		String[] screens = { "MyOrderListActivity", "UserFavActivity", "UserAddress", "ConsultMessageListActivity", "MyJoinActivity", "UserAlreadyComment",
				"UserFankui", "MessageTypeActivity", "UserSetting", "ChangeUserInfoActivity", "BiammingWebView", "JumpToGoodsShopWebView",
				"JumpToGoodsShopWebView" };
		// Each tap must start the screen at the same index. getNextStartedActivity takes the
		// intent off Robolectric's queue, so each check sees only its own tap.
		for (int i = 0; i < rows.length; i++) {
			AppDriver.tap(tab, rows[i]);
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertNotNull(screens[i], next);
			// The greedy pattern strips everything up to the last dot, leaving the bare class
			// name.
			assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		Activity address = Users.open(tab, R.id.user_receice_address_layout);
		assertTrue(AppDriver.screenText(address).contains("王小明 | 13800000001"));
		Activity business = Users.open(tab, R.id.my_hz_layout);
		// The business row opens a web view on the business page, whose screen text is only its
		// title.
		assertTrue(business.getIntent().getStringExtra("url").contains("web/business.html"));
		assertEquals("商家合作 |", AppDriver.screenText(business));

		// The hotline asks first, and the call intent starts only after OK.
		AppDriver.tap(tab, R.id.service_hotline_layout);
		assertEquals("是否拨打：400-800-1234", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text))
				.getText().toString());
		AppDriver.tapDialog(R.id.ok_btn);
		Intent call = shadowOf(tab).getNextStartedActivity();
		// ACTION_CALL dials directly, with the number given as a tel URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());
	}

	@Test
	public void favouritesOpenTheirGoodsAndShopAndLongPressDeletesThemOnTheServer() {
		UserCenter tab = Users.accountTab("13800000001");
		Activity fav = Users.open(tab, R.id.my_collect_layout);
		assertTrue(AppDriver.screenText(fav).contains("智利车厘子 | ￥59.00"));
		assertTrue(AppDriver.tapItem(fav, "智利车厘子", false));
		Activity goods = AppDriver.follow(fav);
		assertTrue(goods instanceof GoodsItemDetail);
		AppDriver.settle(2000);
		assertTrue(AppDriver.screenText(goods).contains("智利车厘子 | 进口空运 | 已收藏"));

		// The delete control exists only after a long press, and shownView returns null while it
		// is hidden.
		assertNull("no delete before a long press", AppDriver.shownView(fav, R.id.del_text));
		assertTrue(AppDriver.tapItem(fav, "智利车厘子", true));
		AppDriver.settle(300);
		assertTrue(AppDriver.seen(AppDriver.shownView(fav, R.id.cancel_text)));
		// Cancel puts the row back, so a second long press is needed before deleting.
		AppDriver.tap(fav, R.id.cancel_text);
		assertNull("cancel hides the delete", AppDriver.shownView(fav, R.id.del_text));
		assertTrue(AppDriver.tapItem(fav, "智利车厘子", true));
		AppDriver.settle(300);
		assertTrue("the delete is there to tap", AppDriver.seen(AppDriver.shownView(fav, R.id.del_text)));
		assertTrue(AppDriver.seenText(fav), AppDriver.seenText(fav).contains("智利车厘子 | ￥59.00 | 删除 | 取消"));
		AppDriver.tap(fav, R.id.del_text);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(fav).contains("智利车厘子"));
		// No collects row for G003, the goods' key, remains, so the delete reached the server.
		assertEquals(0, StubServer.store().where("collects", "objkey", "G003").size());

		AppDriver.tap(fav, R.id.fav_shops);
		AppDriver.settle(1500);
		assertTrue(AppDriver.tapItem(fav, "鲜果园水果店", false));
		// Tapping a shop favourite starts ShopDetailNew2 with the shop's key in the shopKey extra.
		Intent shop = shadowOf(fav).getNextStartedActivity();
		assertEquals(ShopDetailNew2.class.getName(), shop.getComponent().getClassName());
		assertEquals("S001", shop.getStringExtra("shopKey"));
		assertTrue(AppDriver.tapItem(fav, "鲜果园水果店", true));
		AppDriver.settle(300);
		assertTrue(AppDriver.seenText(fav), AppDriver.seenText(fav).contains("鲜果园水果店 | 朝阳区东三环中路 1 号 | 删除 | 取消"));
		assertTrue(AppDriver.seen(AppDriver.shownView(fav, R.id.del_text)));
		AppDriver.tap(fav, R.id.del_text);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(fav).contains("鲜果园水果店"));
		// The same holds for the shop: no collects row for S001 remains.
		assertEquals(0, StubServer.store().where("collects", "objkey", "S001").size());
	}

	@Test
	public void joinedActivitiesListOpensTheActivityPage() {
		UserCenter tab = Users.accountTab("13800000001");
		Activity join = Users.open(tab, R.id.my_join_activity_layout);
		assertTrue(AppDriver.screenText(join).contains("社区跳蚤市场 | 2017-03-01 09:00:00 —— 2017-03-31 18:00:00 | 周末社区二手交换"));
		assertTrue(AppDriver.tapItem(join, "社区跳蚤市场", false));
		Activity page = AppDriver.follow(join);
		assertTrue(page instanceof JumpToGoodsShopWebView);
		// The page's url carries the activity key J001 and the user's key U001 as query
		// parameters.
		assertTrue(page.getIntent().getStringExtra("url").contains("web/cam_j001.html?id=J001&infoType=6&datakey=J001&userkey=U001"));
		assertEquals("社区跳蚤市场 |", AppDriver.screenText(page));
	}
}
