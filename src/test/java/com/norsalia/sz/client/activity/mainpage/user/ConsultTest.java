/*
 * Follows one consult from question to deletion across two accounts. The asker opens a favourited
 * goods and posts a question. The owner of the goods' shop then logs in, finds the question in the
 * message centre and replies through a dialog. Finally the asker logs back in to read the reply
 * and delete it. Each switch logs out first, and screens are reopened after a change so they
 * reload from the server.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.shop.ConsultMessageListActivity;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsConsultListActivity;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * Consults: asked on a goods (ConsultListActivity), answered by the shop's owner
 * (GoodsConsultListActivity), read and deleted by the asker (ConsultMessageListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void askedQuestionReachesTheOwnerWhoseReplyTheAskerReadsAndDeletes() {
		UserCenter tab = Users.accountTab("13800000001");
		Activity fav = Users.open(tab, R.id.my_collect_layout);
		AppDriver.tapItem(fav, "智利车厘子", false);
		Activity goods = AppDriver.follow(fav);
		AppDriver.settle(2000);
		Activity consults = Users.open(goods, R.id.leave_message_layout);
		// The goods page's message row opens the consult list for that goods.
		assertTrue(consults instanceof ConsultListActivity);
		Activity ask = Users.open(consults, R.id.want_consult_button);
		AppDriver.type(ask, R.id.want_consult_edt, "有没有小一点的规格？");
		AppDriver.tap(ask, R.id.consult_sure);
		// The wait lets the posting request answer before the toast is read.
		AppDriver.settle(1500);
		assertEquals("发表留言成功！", ShadowToast.getTextOfLatestToast());
		AppDriver.backTo(consults, ask);
		AppDriver.settle(2000);
		assertTrue(AppDriver.screenText(consults).contains("小明 | 有没有小一点的规格？"));

		// the owner of the goods' shop sees the question in his message centre and replies
		CommonApplication.logout();
		Users.logIn("13800000002", "123456");
		MessageTypeActivity owner = AppDriver.launch(MessageTypeActivity.class, null);
		AppDriver.settle(2000);
		// The dot on the consult entry shows the owner has a question waiting.
		assertTrue(AppDriver.screenText(owner).contains("商品咨询 | ● |"));
		Activity asked = Users.open(owner, R.id.goods_consult);
		assertTrue(asked instanceof GoodsConsultListActivity);
		assertTrue(AppDriver.screenText(asked).contains("有没有小一点的规格？ |"));
		// The reply is typed into the dialog's refuse_reason field, the same id the refusal and
		// address dialogs use.
		AppDriver.tap(asked, R.id.reply_button);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.refuse_reason)).setText("有 500g 装");
		AppDriver.tapDialog(R.id.okBtn);
		AppDriver.settle(2000);
		assertEquals("添加回复成功!", ShadowToast.getTextOfLatestToast());
		// Once answered, the question no longer carries the new-consult notice.
		assertFalse(AppDriver.screenText(asked).contains("您有一条新的商品咨询"));

		// the asker finds the reply, marked new once, and deletes the consult
		CommonApplication.logout();
		Users.logIn("13800000001", "123456");
		MessageTypeActivity centre = AppDriver.launch(MessageTypeActivity.class, null);
		AppDriver.settle(2000);
		assertTrue(AppDriver.screenText(centre).contains("客服回复 | ● |"));
		Activity replies = Users.open(centre, R.id.consult_message);
		assertTrue(replies instanceof ConsultMessageListActivity);
		assertTrue(AppDriver.screenText(replies).contains("有没有小一点的规格？ | ") && AppDriver.screenText(replies).contains("有 500g 装 | 您有一条新的商家回复！"));
		AppDriver.backTo(centre, replies);
		AppDriver.settle(1500);
		// Reading the replies once clears the unread count on the centre.
		assertEquals(View.GONE, centre.findViewById(R.id.consult_messge_number).getVisibility());

		replies = Users.open(centre, R.id.consult_message);
		// When reopened, the reply no longer carries the new-reply line, so that line is shown
		// only once.
		assertFalse(AppDriver.screenText(replies).contains("您有一条新的商家回复！"));
		// A long press on the row brings up the delete icon.
		assertTrue(AppDriver.tapItem(replies, "小一点", true));
		AppDriver.tap(replies, R.id.delete_icon);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(2000);
		assertFalse(AppDriver.screenText(replies).contains("小一点"));
		// One row is left in the consults table after the delete, so the deletion reached the
		// server and not only the list.
		assertEquals(1, StubServer.store().table("consults").size());
	}
}
