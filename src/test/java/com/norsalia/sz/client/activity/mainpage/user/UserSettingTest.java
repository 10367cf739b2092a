/*
 * Covers feedback, the user's own reviews and the settings screen, each reached from the account
 * tab after AppDriver.fresh() and a seeded login. Feedback and reviews are checked against
 * StubServer's feedback table and per-user review lists. Settings are checked through the cache
 * directory on disk and through switch state that must survive a re-run of Application.onCreate.
 * The tests also cover the version check, driven by the store's params row, and the paging of the
 * FAQ list.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Feedback (UserFankui), my reviews (UserAlreadyComment) and the settings screen (UserSetting) with its FAQ. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void feedbackIsSentWithItsTypeAndMyReviewsListOnlyMine() {
		UserCenter tab = Users.accountTab("13800000003");
		Activity feedback = Users.open(tab, R.id.user_fankui_layout);
		AppDriver.type(feedback, R.id.fankui_content_edit, "希望增加夜间配送");
		AppDriver.tap(feedback, R.id.fankui_submit_btn);
		// Submitting without a type is refused on the device with a toast, so no settle is needed.
		assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
		AppDriver.tap(feedback, R.id.fankui_type_text);
		AppDriver.settle(200);
		// The type list opens as a popup, and tapPopupText returns false when no entry has that
		// text.
		assertTrue(AppDriver.tapPopupText("购物问题"));
		assertTrue(AppDriver.screenText(feedback).startsWith("意见反馈 | 购物问题"));
		AppDriver.tap(feedback, R.id.fankui_submit_btn);
		AppDriver.settle(1500);
		assertTrue(feedback.isFinishing());
		List<JSONObject> sent = StubServer.store().table("feedback");
		assertEquals(1, sent.size());
		// The chosen entry is stored as type 2, and contact holds the logged-in user's phone even
		// though none was typed.
		assertEquals("U003|2|希望增加夜间配送|13800000003", sent.get(0).getString("userkey") + "|" + sent.get(0).getString("type") + "|"
				+ sent.get(0).getString("content") + "|" + sent.get(0).getString("contact"));

		Activity mine = Users.open(tab, R.id.already_comment_layout);
		assertTrue(AppDriver.screenText(mine).contains("很甜，下次还买 | 小红 | 2017-01-20 18:00:00"));
		CommonApplication.logout();
		// Logging out first lets the second login replace the session, so the list is fetched for
		// U001, who has no reviews.
		Activity others = Users.open(Users.accountTab("13800000001"), R.id.already_comment_layout);
		String none = AppDriver.screenText(others);
		assertTrue(none, none.contains("您还没有发表过评价") && !none.contains("很甜"));
	}

	@Test
	public void cacheIsClearedSwitchesOutliveARestartAndUpdatesAboutAndFaqShow() throws Exception {
		File dir = new File(XFJYUtils.IMAGE_CACHE_DIR);
		dir.mkdirs();
		// A 3 MiB file ensures the shown size, parsed from the number before "M", is at least 3.0.
		Files.write(new File(dir, "cached.jpg").toPath(), new byte[3 * 1024 * 1024]);
		UserCenter tab = Users.accountTab("13800000001");
		Activity settings = Users.open(tab, R.id.setting_icon);
		// Pulls out the number after the clear-cache label; if the label is absent the whole text
		// is kept and parseDouble fails.
		String size = AppDriver.screenText(settings).replaceAll("(?s).*清除缓存 \\| ([0-9.]+)M.*", "$1");
		assertTrue(size, Double.parseDouble(size) >= 3.0);
		AppDriver.tap(settings, R.id.clear_chche_layout);
		assertTrue(AppDriver.dialogText().startsWith("清空本地缓存？"));
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1000);
		assertTrue(AppDriver.screenText(settings).contains("清除缓存 | 0.00M"));
		// Clearing deletes the files themselves, not just the shown figure.
		assertFalse(new File(dir, "cached.jpg").exists());

		AppDriver.tap(settings, R.id.message_notify_check);
		AppDriver.tap(settings, R.id.show_img_in_wifi_check);
		// a new start reads the switches back from the saved settings
		CommonApplication.ISNOTIFYOPEN = true;
		CommonApplication.ISSHOWIMGINWIFI = false;
		RuntimeEnvironment.getApplication().onCreate();
		Activity again = AppDriver.launch(UserSetting.class, null);
		assertFalse(((CheckBox) again.findViewById(R.id.message_notify_check)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.show_img_in_wifi_check)).isChecked());

		// The first check runs against the seeded androidVersion and reports no newer version;
		// raising the value to 1.1 in the store makes the same request offer an update.
		AppDriver.tap(settings, R.id.check_version);
		AppDriver.settle(1500);
		assertEquals("没有检测到最新版本", ShadowToast.getTextOfLatestToast());
		StubServer.store().find("params", "key", "androidVersion").put("value", "1.1");
		AppDriver.tap(settings, R.id.check_version);
		AppDriver.settle(1500);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("最新版本1.1,请更新"));
		AppDriver.tapDialog(R.id.cancel_btn);

		Activity about = Users.open(settings, R.id.about_us);
		// About is a web page loaded from the url extra, and its screen text is only the title.
		assertTrue(about.getIntent().getStringExtra("url").contains("web/about.html"));
		assertEquals("关于我们 |", AppDriver.screenText(about));

		// 22 extra FAQ rows push the list past one page of 20 entries.
		for (int i = 0; i < 22; i++) {
			StubServer.store().insert("faq", JSONObject.parseObject("{\"problemkey\":\"QX" + i + "\",\"type\":\"0\",\"title\":\"问题" + i
					+ "\",\"content\":\"答案\",\"addtime\":\"2017-01-02 00:00:00\"}"));
		}
		Activity faq = Users.open(settings, R.id.custom_ques_help);
		// The seeded entries are listed first, numbered from 1.
		assertTrue(AppDriver.screenText(faq).contains("1、如何修改收货地址？ | 2、多久可以送达？"));
		PullToRefreshListView pages = (PullToRefreshListView) faq.findViewById(R.id.probleam_list);
		ListView list = pages.getRefreshableView();
		// The adapter holds one row beyond the entries, so 20 entries fill the first page.
		assertEquals(20, list.getAdapter().getCount() - 1);
		// scrolls to the end of the first page, which loads the next one
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			AppDriver.settle(50);
		}
		// Scroll state 0 is idle; reporting it tells the list the scroll stopped at the end, which
		// triggers the next page load.
		pages.onScrollStateChanged(list, 0);
		AppDriver.settle(1500);
		// The second page brings the list to 25 entries, and since it returned fewer than 20, that
		// is all of them.
		assertEquals(25, list.getAdapter().getCount() - 1);
	}
}
