/*
 * Works through the forum topic screen, reached from the forum tab or launched by key, checking
 * its text, reply paging and the delete, report and author-dialog actions. read() taps a title in
 * the forum and returns the topic screen it started; Forum helpers open the forum and log in.
 * Besides toasts and screen text, each action is confirmed in StubServer's tables (replies,
 * topics, reports).
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Reading a topic: content, counts, replies and child replies, deleting, reporting, the author's menu. */
@RunWith(RobolectricTestRunner.class)
public class BBSHotDetailInfoTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private static Activity read(BBSMainFragment forum, String title) {
		// Fails at once if no row with that title was tapped or the screen started isn't a topic
		// detail.
		assertTrue(AppDriver.tapItem(forum, title, false));
		Activity topic = Forum.next(forum);
		assertEquals(BBSHotDetailInfo.class, topic.getClass());
		return topic;
	}

	@Test
	public void readsATopicDeletesOwnReplyAndItShowsAsRecentlyViewed() {
		Forum.logIn("13800000001");
		BBSMainFragment forum = Forum.open();
		Activity topic = read(forum, "小区附近哪里有修自行车的？");
		String text = AppDriver.screenText(topic);
		// The counts read 0 and 2 before deletion, and the logged-in user's own reply carries 删除
		// where others carry 举报.
		assertTrue(text, text.contains("小红 | 2017-02-05 | 邻里闲聊 | 小区附近哪里有修自行车的？ | 求推荐靠谱的修车师傅。 | 0 | 2 | 举报 | "
				+ "张老板 | 1楼 | 2017-02-05 | 光华路口有一家 | 举报 | 小明 | 2楼 | 2017-02-05 | 小区东门也有一个修车摊 | 删除"));
		AppDriver.tap(topic, R.id.reply_delete);
		AppDriver.settle(1500);
		assertEquals("回复已删除", ShadowToast.getTextOfLatestToast());
		text = AppDriver.screenText(topic);
		// After the delete the reply count reads 1, the reply is gone from the screen, and row
		// R004 is gone from the store.
		assertTrue(text, text.contains("求推荐靠谱的修车师傅。 | 0 | 1 | 举报 | 张老板") && !text.contains("小区东门"));
		assertNull(StubServer.store().find("replies", "replykey", "R004"));

		Forum.menu(forum, R.id.menu_recent_scan);
		assertTrue(AppDriver.screenText(forum).contains("小区附近哪里有修自行车的？"));

		Forum.menu(forum, R.id.menu_my_write);
		topic = read(forum, "楼下新开了一家面馆");
		AppDriver.tap(topic, R.id.tie_delete);
		AppDriver.settle(1500);
		assertEquals("话题已删除", ShadowToast.getTextOfLatestToast());
		// Deleting the topic closes its screen. The my-write list is reloaded on return and must
		// no longer hold it.
		assertTrue(topic.isFinishing());
		assertNull(StubServer.store().find("topics", "topickey", "T006"));
		AppDriver.backTo(forum, topic);
		AppDriver.settle(2000);
		assertFalse(AppDriver.screenText(forum).contains("楼下新开了一家面馆"));
	}

	@Test
	public void picturesChildRepliesAndRepliesTwentyAPage() {
		BBSMainFragment forum = Forum.open();
		Activity topic = read(forum, "鲜果园今天车厘子打折");
		String text = AppDriver.screenText(topic);
		assertTrue(text, text.contains("今天去鲜果园，车厘子满 30 减 5，很新鲜。 | 1 | 2 | 举报 | 小红 | 1楼 | 2017-02-04 | 真的吗？下班去看看 | 举报 | "
				+ "小明: | 小明：回复小红：去晚了就没了 2017-02-04"));
		// A visitor sees no 删除 anywhere, neither on the topic nor on replies.
		assertFalse("no delete button for a visitor", text.contains("删除"));
		assertEquals("the text and its picture", 2, ((ViewGroup) topic.findViewById(R.id.tie_content_layout)).getChildCount());

		// Adds 23 top-level replies to T003; the hours 01 to 23 give each a distinct time.
		for (int i = 1; i <= 23; i++) {
			JSONObject r = new JSONObject();
			r.put("replykey", "RP" + i);
			r.put("topickey", "T003");
			r.put("userkey", "U003");
			r.put("parentkey", "");
			r.put("content", "还在吗 " + i);
			r.put("addtime", String.format("2017-02-07 %02d:00:00", i));
			StubServer.store().insert("replies", r);
		}
		// as a link to the topic opens it (MainPageNew, BbsMessageActivity): by its key alone
		topic = AppDriver.launch(BBSHotDetailInfo.class, new Intent().putExtra("topic_key", "T003"));
		AppDriver.settle(2000);
		assertTrue(AppDriver.screenText(topic).contains("出一台九成新电饭煲 | 搬家闲置，自提。"));
		// The first page holds 20 replies and one pull-up loads the other 3, so only the 23 added
		// replies are in this topic's list.
		assertEquals(20, replies(topic));
		((BBSHotDetailInfo) topic).onPullUpToRefresh((PullToRefreshListView) topic.findViewById(R.id.reply_list));
		AppDriver.settle(1500);
		assertEquals(23, replies(topic));
	}

	@Test
	public void reportAndTheAuthorsMenu() {
		BBSMainFragment forum = Forum.open();
		Activity topic = read(forum, "早市几点开门？");
		AppDriver.tap(topic, R.id.tie_report);
		assertEquals("a visitor is asked to log in", ChooseLoginRegistPage.class, AppDriver.follow(topic).getClass());

		Forum.logIn("13800000001");
		AppDriver.tap(topic, R.id.tie_report);
		Activity report = Forum.next(topic);
		AppDriver.tap(report, R.id.title_right_text);
		// The form checks the report type first and the text second; each missing step leaves its
		// own toast and files nothing.
		assertEquals("请选择举报类型！！", ShadowToast.getTextOfLatestToast());
		((CheckBox) report.findViewById(R.id.other_check)).setChecked(true);
		AppDriver.tap(report, R.id.title_right_text);
		assertEquals("请输入举报内容，以便我们审查", ShadowToast.getTextOfLatestToast());
		AppDriver.type(report, R.id.inputEdit, "重复发帖");
		AppDriver.tap(report, R.id.title_right_text);
		AppDriver.settle(1500);
		assertEquals("谢谢您的举报，我们会即时处理！", ShadowToast.getTextOfLatestToast());
		JSONObject filed = StubServer.store().find("reports", "topickey", "T007");
		assertNotNull(filed);
		assertEquals("重复发帖", filed.getString("othercontext"));

		AppDriver.tap(topic, R.id.author_head);
		// The author's dialog hides adding a friend. Its private-message item starts
		// SendPrivateMessage addressed to the author, U003.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.add_friends_text).getVisibility());
		assertTrue(AppDriver.tapDialog(R.id.send_private_text));
		Intent write = org.robolectric.Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(SendPrivateMessage.class.getName(), write.getComponent().getClassName());
		assertEquals("U003", write.getStringExtra("toUserKey"));
	}

	/** How many replies the topic's list holds. */
	private static int replies(Activity topic) {
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.reply_list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
