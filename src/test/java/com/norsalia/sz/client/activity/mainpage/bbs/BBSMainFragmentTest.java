/*
 * Checks the forum tab's left menu, its logged-out prompt and the "my" pages behind it: posts,
 * recent views, collections, messages, friends, signature and sign-in. Tests log in through Forum
 * helpers, act on the screen, and confirm results in both screen text and StubServer's tables. The
 * message test switches accounts at the end to show that deletes are per user.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The forum tab: its user header, the left menu and the "my" pages behind it. */
@RunWith(RobolectricTestRunner.class)
public class BBSMainFragmentTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void loggedOutTheMyPagesAskToLogInThenOpen() {
		BBSMainFragment forum = Forum.open();
		// While logged out, a my-page item shows a login prompt and starts the login chooser, and
		// the content stays on the community home.
		Forum.menu(forum, R.id.menu_my_write);
		String menu = AppDriver.screenText(forum);
		assertTrue(menu, menu.contains("点击登录"));
		Activity login = AppDriver.follow(forum);
		assertEquals(ChooseLoginRegistPage.class, login.getClass());
		assertTrue("still the community home", menu.startsWith("社区 | "));

		Forum.logIn((ChooseLoginRegistPage) login, "13800000001");
		AppDriver.backTo(forum, login);
		AppDriver.settle(2500);
		String page = AppDriver.screenText(forum);
		// After login and return, the pending my-write page opens, listing only the user's own
		// topics.
		assertTrue(page, page.startsWith("我的发帖"));
		assertTrue(page, page.contains("鲜果园今天车厘子打折") && page.contains("闲置书架送人"));
		assertFalse(page, page.contains("出一台九成新电饭煲"));

		AppDriver.tap(forum, R.id.title_left_img);
		String header = AppDriver.screenText(forum);
		// Points 35 and level Lv2 come from the server's user row.
		assertTrue(header, header.contains("小明 | 爱吃水果 | 积分：35 | Lv2"));
		AppDriver.tap(forum, R.id.menu_bbs_home);
		AppDriver.settle(500);
		String home = AppDriver.screenText(forum);
		assertTrue(home, home.startsWith("社区 | 本地优惠 | 邻里闲聊"));
	}

	@Test
	public void myPagesListWhatTheUserDidAndOpenTheTopic() {
		Forum.logIn("13800000001");
		BBSMainFragment forum = Forum.open();
		assertTrue(AppDriver.tapItem(forum, "楼下新开了一家面馆", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("牛肉面不错，分量足。"));

		Forum.menu(forum, R.id.menu_recent_scan);
		assertTrue(AppDriver.screenText(forum).startsWith("最近浏览 | "));
		assertTrue(AppDriver.tapItem(forum, "楼下新开了一家面馆", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("牛肉面不错，分量足。"));

		Forum.menu(forum, R.id.menu_my_collection);
		assertTrue(AppDriver.screenText(forum).startsWith("我的收藏 | "));
		assertTrue(AppDriver.tapItem(forum, "小区附近哪里有修自行车的？", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("求推荐靠谱的修车师傅。"));

		Forum.menu(forum, R.id.menu_my_write);
		assertTrue(AppDriver.tapItem(forum, "闲置书架送人", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("三层书架，自取。"));
	}

	@Test
	public void messageToAFriendReachesTheirInboxAndBothCanBeDeleted() {
		Forum.logIn("13800000001");
		BBSMainFragment forum = Forum.open();
		Forum.menu(forum, R.id.menu_my_friends);
		assertTrue(AppDriver.tapItem(forum, "小红", false));
		Activity write = Forum.next(forum);
		assertEquals(SendPrivateMessage.class, write.getClass());
		AppDriver.tap(write, R.id.title_right_text);
		AppDriver.settle(500);
		// With an empty body the send tap does nothing and the screen stays open.
		assertFalse("an empty message is not sent", write.isFinishing());
		AppDriver.type(write, R.id.private_message_edit, "今晚一起去早市？");
		AppDriver.tap(write, R.id.title_right_text);
		AppDriver.settle(1500);
		assertEquals("私信发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());

		Forum.menu(forum, R.id.menu_my_message);
		assertTrue(AppDriver.screenText(forum).contains("你好，车厘子还有吗？"));
		assertTrue(AppDriver.seenText(forum), AppDriver.seenText(forum).contains("收件箱 | 发件箱"));
		assertTrue(AppDriver.seen(AppDriver.shownView(forum, R.id.receive_message)));
		assertTrue("the outbox tab is there to tap", AppDriver.seen(AppDriver.shownView(forum, R.id.send_message)));
		View pager = forum.findViewById(R.id.message_viewpager);
		View content = forum.findViewById(R.id.bbs_content);
		int[] at = new int[2];
		int[] end = new int[2];
		pager.getLocationInWindow(at);
		content.getLocationInWindow(end);
		// The bottom of the message pager must match the bottom of the content area, so the boxes
		// fill the page.
		assertEquals("the boxes fill the page", end[1] + content.getHeight(), at[1] + pager.getHeight());
		AppDriver.tap(forum, R.id.send_message);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(forum).contains("小红 | 今晚一起去早市？"));
		// deleted from the outbox, it stays in 小红's inbox (checked at the end)
		AppDriver.tap(forum, R.id.title_right_text);
		AppDriver.settle(200);
		AppDriver.tap(forum, R.id.del_message_img);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(forum).contains("今晚一起去早市？"));
		AppDriver.tap(forum, R.id.receive_message);
		AppDriver.settle(1500);
		AppDriver.tap(forum, R.id.title_right_text);
		AppDriver.settle(200);
		String manage = AppDriver.screenText(forum);
		// In manage mode the title switches to a cancel action.
		assertTrue(manage, manage.startsWith("我的私信 | 取消"));
		AppDriver.tap(forum, R.id.del_message_img);
		AppDriver.settle(1500);
		assertEquals("私信删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppDriver.screenText(forum).contains("你好，车厘子还有吗？"));
		// The inbox delete removes PM001 from the store itself.
		assertNull(StubServer.store().find("privatemessages", "messagekey", "PM001"));

		Forum.menu(forum, R.id.menu_my_friends);
		AppDriver.tap(forum, R.id.del_friend_img);
		assertTrue(AppDriver.tapDialog(R.id.ok_btn));
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(forum).contains("小红"));
		// Confirming the dialog removes every friends row of U001.
		assertTrue(StubServer.store().where("friends", "userkey", "U001").isEmpty());

		CommonApplication.logout();
		Forum.logIn("13800000003");
		forum = Forum.open();
		Forum.menu(forum, R.id.menu_my_message);
		// The recipient still sees the message the sender deleted from the outbox, so the outbox
		// delete removes it only for the sender.
		assertTrue(AppDriver.screenText(forum).contains("小明 | 今晚一起去早市？"));
	}

	@Test
	public void newSignatureAndSignInPointsShowInTheHeader() {
		Forum.logIn("13800000001");
		BBSMainFragment forum = Forum.open();
		AppDriver.tap(forum, R.id.title_left_img);
		AppDriver.tap(forum, R.id.bbs_user_sign);
		Activity sign = Forum.next(forum);
		assertEquals("爱吃水果", ((EditText) sign.findViewById(R.id.sign_edit)).getText().toString());
		AppDriver.type(sign, R.id.sign_edit, "");
		AppDriver.tap(sign, R.id.sure_btn);
		// An emptied signature is refused with a toast and the screen stays open.
		assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
		AppDriver.type(sign, R.id.sign_edit, "周末爱爬山");
		AppDriver.tap(sign, R.id.sure_btn);
		AppDriver.settle(1500);
		assertTrue(sign.isFinishing());
		AppDriver.backTo(forum, sign);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(forum).contains("小明 | 周末爱爬山 | 积分：35 | Lv2 | 签到"));

		AppDriver.tap(forum, R.id.bbs_sign_in);
		AppDriver.settle(1500);
		assertEquals("签到成功，获得2个积分", toast());
		// The first sign-in adds 2 points, so 35 becomes 37 and the button reads 已签到.
		assertTrue(AppDriver.screenText(forum).contains("积分：37 | Lv2 | 已签到"));
		AppDriver.tap(forum, R.id.bbs_sign_in);
		assertEquals("今天已经签到过了", toast());
		// The second tap only toasts; the server still holds 37, so no points were added twice.
		assertEquals("37", StubServer.store().find("users", "userkey", "U001").getString("bbspoints"));
	}

	/** The text of the forum's own points toast shown last. */
	private static String toast() {
		// This toast has its own layout, so its text comes from dialog_content_text inside the
		// view, not from the plain toast text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dialog_content_text)).getText().toString();
	}
}
