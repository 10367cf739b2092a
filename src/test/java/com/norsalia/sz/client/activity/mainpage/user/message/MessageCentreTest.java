/*
 * Walks the account tab's message centre: its category rows with each one's latest message and
 * unread dot, each category's list, and the screen a message opens. The category and read helpers
 * open screens by tapping list rows by their text and return the opened activity after settling.
 * read also comes back to the list, so the list's refreshed state can be checked. Deletion goes
 * through long-press selection, the delete icon and a confirm dialog, and is checked both on
 * screen and in the store's messages table.
 */
package com.norsalia.sz.client.activity.mainpage.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSHotDetailInfo;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageDetailActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.user.UserCenter;
import com.norsalia.sz.client.activity.mainpage.user.Users;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The message centre (MessageTypeActivity) and its lists: opening a message reads it, long-press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** Opens a category of the centre; the list it shows. */
	private static Activity category(Activity centre, String name) {
		// The false flag makes this a plain tap; the tests pass true to long-press a row into
		// selection.
		assertTrue(name, AppDriver.tapItem(centre, name, false));
		Activity list = AppDriver.follow(centre);
		AppDriver.settle(1500);
		return list;
	}

	/** Opens a message of a list and comes back; the screen it opened. */
	private static Activity read(Activity list, String title) {
		assertTrue(title, AppDriver.tapItem(list, title, false));
		Activity opened = AppDriver.follow(list);
		AppDriver.settle(1500);
		// Returning lets the list refresh its read state, and the opened activity is still
		// returned so callers can check its type and intent.
		AppDriver.backTo(list, opened);
		AppDriver.settle(1500);
		return opened;
	}

	@Test
	public void readingMarksMessagesReadAndLongPressDeletesThem() {
		UserCenter tab = Users.accountTab("13800000001");
		Activity centre = Users.open(tab, R.id.message_icon);
		// The ● after a category marks unread messages in it.
		assertTrue(AppDriver.screenText(centre).contains("系统消息 | 2017-02-01 09:00:00 | 欢迎使用 | ● | 社区消息 | 2017-02-04 11:00:00 | 你的帖子有新回复 | ●"));

		Activity system = category(centre, "系统消息");
		assertTrue(AppDriver.screenText(system).contains("欢迎使用 | 2017-02-01 09:00 | 欢迎来到社区生活平台，新用户首单立减。 | 未读"));
		Activity detail = read(system, "欢迎使用");
		assertTrue(detail instanceof UserSystemMessageDetail);
		assertTrue(AppDriver.screenText(detail).startsWith("系统消息 | 欢迎使用 | 欢迎来到社区生活平台，新用户首单立减。 | 2017-02-01 09:00:00"));
		// Reading the message clears its unread label once the list is back in front.
		assertFalse(AppDriver.screenText(system).contains("未读"));
		AppDriver.backTo(centre, system);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(centre).contains("系统消息 | 2017-02-01 09:00:00 | 欢迎使用 | 社区消息"));

		Activity forum = category(centre, "社区消息");
		assertTrue(read(forum, "你的帖子有新回复") instanceof BBSHotDetailInfo);
		assertTrue(AppDriver.tapItem(forum, "你的帖子有新回复", true));
		AppDriver.tap(forum, R.id.delete_icon);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(forum).contains("你的帖子有新回复"));
		// Deleting adds the user's key to the message's deletedby array instead of removing the
		// row from the table.
		assertTrue(StubServer.store().find("messages", "messageid", "3").getJSONArray("deletedby").contains("U001"));
		AppDriver.backTo(centre, forum);
		AppDriver.settle(1500);
		// With its only message deleted, the category shows the empty text.
		assertTrue(AppDriver.screenText(centre).contains("社区消息 | 暂无消息"));
	}

	@Test
	public void orderMessagesOpenTheBuyersAndTheOwnersOrderDetail() {
		Users.logIn("13800000001", "123456");
		// Orders are placed with the request the app makes, as the logged-in U001.
		String code = Users.order("G001:K0011");
		Users.order("G004:K0041"); // S002 has no owner: nobody gets its message
		// Shipping the order produces the delivery notice read below.
		Users.ship(code);
		UserCenter tab = Users.accountTab("13800000001");
		Activity centre = Users.open(tab, R.id.message_icon);
		Activity delivery = category(centre, "配送提醒");
		assertTrue(AppDriver.screenText(delivery).contains("商家已发货"));
		Activity order = read(delivery, "商家已发货");
		assertTrue(order instanceof ShoppingOrderDetailActivity_NEW);
		assertEquals(code, order.getIntent().getStringExtra("ordercode"));
		// A shipped order shows as awaiting receipt next to its code.
		assertTrue(AppDriver.screenText(order).contains(code + " | 待收货"));
		assertTrue(AppDriver.tapItem(delivery, "商家已发货", true));
		AppDriver.tap(delivery, R.id.delete_icon);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(delivery).contains("商家已发货"));

		// the shop's owner got a shop-order message for the same order
		CommonApplication.logout();
		Activity ownerCentre = Users.open(Users.accountTab("13800000002"), R.id.message_icon);
		assertTrue(AppDriver.screenText(ownerCentre).contains("订单消息 | "));
		Activity shopOrders = category(ownerCentre, "订单消息");
		String shopMessages = AppDriver.screenText(shopOrders);
		// indexOf equals lastIndexOf only when the text appears once, so the owner got exactly one
		// new-order message and the S002 order sent none.
		assertEquals(shopMessages, shopMessages.indexOf("您有新订单"), shopMessages.lastIndexOf("您有新订单"));
		Activity managed = read(shopOrders, "您有新订单");
		assertTrue(managed instanceof OrderManageDetailActivity);
		// The owner's message opens the shop-side order detail for the same order code.
		assertTrue(AppDriver.screenText(managed).contains(code));
	}
}
